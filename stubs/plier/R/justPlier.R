# Stand-in for Bioconductor's plier, which no registry here serves. justPlier hands on to affy's
# expresso (quantile normalisation when normalize is TRUE, PM only, median polish) and returns an
# ExpressionSet of log2 values, as RLinker's R script expects.
justPlier <- function(affybatch, normalize = FALSE) {
  expresso(affybatch, bgcorrect.method = "none", normalize = normalize,
           normalize.method = "quantiles", pmcorrect.method = "pmonly",
           summary.method = "medianpolish", verbose = FALSE)
}
