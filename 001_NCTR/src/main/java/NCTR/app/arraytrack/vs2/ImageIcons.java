package NCTR.app.arraytrack.vs2;

import NCTR.util.XImageSource;
import NCTR.util.swing.MultiIcon;

import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class <code>ImageIcons</code> creates the image icons used throughout the application.
 */
public class ImageIcons
{
    /**
     * Every getter resolves its path through this loader, so each path is relative to the
     * classpath root and has no leading slash. When a path matches no resource, getResource
     * returns null, and the ImageIcon(URL) constructor then throws a NullPointerException instead
     * of giving an empty icon.
     */
    static ClassLoader classLoader = ImageIcons.class.getClassLoader();



    /**
     * Each getter builds a new ImageIcon on every call and nothing is cached. A caller that wants
     * one shared instance must keep its own reference.
     */
    public static ImageIcon getUpIcon(){
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/up.gif" ));
    }

    public static ImageIcon getClassificationIcon( ) {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/analysis/classification/knn/images/classification.gif" ));
    }

    public static ImageIcon getKnnIcon( ) {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/analysis/classification/knn/images/knn.gif" ));
    }

    public static ImageIcon getLdaIcon( ) {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/analysis/classification/knn/images/LDA16.gif" ));
    }

    public static ImageIcon getTwowayANOVAIcon( ) {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/analysis/twowayANOVA/images/twowayANOVA.gif" ));
    }

    public static ImageIcon getDownIcon( ) {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/down.gif" ));
    }

	/**
	 * Get the blue down arrow icon, often as seen on drop down lists.
	 * @return the blue down arrow icon
	 */
	public static ImageIcon getBlueDownArrowIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/blue_down_arrow.gif"));
	}

    /**
     * Get the down arrow icon used in drop-down lists
     * @return the down arrow icon used by drop-down lists
     */
    public static ImageIcon getDDListDownArrowIcon() {
        return new ImageIcon(classLoader
                .getResource("NCTR/app/arraytrack/vs2/images/ddlist_arrow.png"));
    }


    public static ImageIcon getUpArrowIcon( ) {
        // This icon and getDownArrowIcon load from the NCTR/database/icons folder, not the vs2
        // images folder. Moving the vs2 images folder does not move them.
        return new ImageIcon(classLoader.getResource( "NCTR/database/icons/up_arrow.gif" ));
    }

    public static ImageIcon getChannelSwapIcon( ) {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/channel_swap.gif" ));
    }

   public static ImageIcon getDownArrowIcon( ) {
       return new ImageIcon(classLoader.getResource( "NCTR/database/icons/down_arrow.gif" ));
   }

   /**
    * Loads the same file as getATIcon, so replacing butterflyCircle.gif changes both icons.
    */
   public static ImageIcon getNCTRIcon(){
	    return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/butterflyCircle.gif" ));
   }

	/**
	 * @return the main analysis icon for NCTR
	 */
	public static ImageIcon getAnalysisIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/analysis.gif"));
	}

	/**
	 * @return the analysis wizard icon
	 */
	public static ImageIcon getAnalysisWizardIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/data_analysis_wizard.png"));
	}

	public static ImageIcon getVolcanoPlotIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/volcano_plot.gif"));
	}

   public static ImageIcon getSAMPlotIcon(){
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/SAMicon.gif" ));
    }

   public static ImageIcon getClusteringAnalysisIcon(){
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/clustering.gif" ));
   }

   public static ImageIcon getHCAIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/HCA.gif" ));
   }

   public static ImageIcon getPCAIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/PCA.gif" ));
   }

   public static ImageIcon getKmeansIcon() {
	      return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/analysis/clustering/images/Kmeans.gif" ));
   }

   public static ImageIcon getTTestIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/ttest.gif" ));
   }

   public static ImageIcon getGeneDiffIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/gene_diff.gif" ));
   }

   public static ImageIcon getGenePresenceIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/gene_presence.gif" ));
   }

   public static ImageIcon getANOVAIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/anova.gif" ));
   }
   
   /**
    * The name is appended to the images folder as given, so it must include the extension and may
    * include a subfolder. For example, "save.gif" loads NCTR/app/arraytrack/vs2/images/save.gif. A
    * null name becomes the text "null" in the path.
    */
   public static ImageIcon getImageIcon(String name) {
	      return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/"+name ));  
   }

   public static ImageIcon getANOVA3MeansIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/anova_3means.gif" ));
   }

   public static ImageIcon getCorrelationMatrixIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/correlation_matrix_1.gif" ));
   }

   public static ImageIcon getECIDReportIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/ECID_Report.jpg" ));
   }

   /**
    * Loads array.gif, the same file used by getArrayNoBorderIcon and getImgIcon.
    */
   public static ImageIcon getSAMTestIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/array.gif" ));
   }

   public static ImageIcon getRInterfaceIcon() {
       // Resource names inside a jar are case-sensitive, so the upper-case .GIF extension must
       // match the stored file name exactly. The same holds for every other upper-case extension
       // in this class.
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/RInterface.GIF" ));
   }

	public static ImageIcon getMinusIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/red_minus.gif"));
	}

	/**
	 * Get a reload icon.
	 * 
	 * @return an icon used to reload things
	 */
    public static ImageIcon getRefreshIcon() {
        return new ImageIcon(classLoader
                .getResource("NCTR/app/arraytrack/vs2/images/refresh.gif"));
    }

   public static ImageIcon getPersonIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/person_small.gif" ));
   }

   public static ImageIcon getPersonChooserIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/person_check.gif" ));
   }

    /**
     * @return book icon
     */
    public static ImageIcon getBookIcon(){
	    return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/book.gif" ));
  }

    /**
     * @return home icon
     */
   public static ImageIcon getHomeIcon(){
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/home.gif" ));
  }

    /**
     * @return help icon
     */
   public static ImageIcon getHelpIcon(){
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/help.gif" ));
  }

   /**
    * @return the update icon
    */
   public static ImageIcon getUpdateIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/update.gif" ));
   }

   /**
    * @return the icon for database
    */
   public static ImageIcon getDatabaseIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/database_24x24.gif" ));
   }

   public static ImageIcon getDatabaseImportIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/database_import.gif" ));
   }

   public static ImageIcon getSmallGreenCheckIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/smallgreencheck.gif" ));
   }

   public static ImageIcon getSmallRedXIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/smallredx.gif" ));
   }

   public static ImageIcon getDatabaseExportIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/database_export.gif" ));
   }

   /**
    * @return the icon for creating a new document
    */
   public static ImageIcon getCreateNewDocumentIcon() {
       return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/create_new.gif" ));
   }

   /**
    * @return the icon for spreadsheet data
    */
   public static ImageIcon getSpreadsheetDataIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/base_table_16x16.gif" ));
   }

   public static ImageIcon getSpreadsheetDataIconIndent() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/base_table_16x16_indent.GIF" ));
   }

   public static ImageIcon getQualityIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/quality.gif" ));
   }

   public static ImageIcon getQualityControlIcon() {
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/quality_control.gif" ));
   }

	/**
	 * Shares quality_control.gif with getQualityControlIcon, so changing that file changes both
	 * icons.
	 */
	public static ImageIcon getQualityFilteringIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/quality_control.gif"));
	}

	/**
	 * Get the icon (or multiple icons) for a number. <br>
	 * 
	 * For a standard number (single digit), returns circle icon of that number. For multiple digit
	 * numbers, a MultiIcon is returned of multiple icons of individual digits.
	 * 
	 * @param num
	 *            number to return icon of circle num
	 * @return the icon (or multiple icons) for a number
	 */
	public static Icon getMultipleDigitIcon(int num) {
		// Returns Icon rather than ImageIcon because the multi-digit case builds a MultiIcon. Only
		// values above 9 are split. Values from 0 to 9, and any negative value, go to
		// getCircleIcon unchanged, so a negative value asks for a name such as circle_-3.gif.
		Icon num_icon;
		if (num > 9) {
			MultiIcon num_multi_icon = new MultiIcon();
			// For num above 9 the decimal string holds only digits, so c - '0' is always 0 to 9.
			// For example, 207 adds circle_2, circle_0 and circle_7, in that order.
			for (char c : String.valueOf(num).toCharArray()) {
				num_multi_icon.addIcon(getCircleIcon(c - '0'));
			}
			num_icon = num_multi_icon;
		} else {
			num_icon = getCircleIcon(num);
		}
		return num_icon;
	}

	/**
	 * Get an icon to represent grouping by a column
	 * 
	 * @return an icon to represent grouping by a column
	 */
	public static Icon getGroupByColumnIcon() {
		// Loaded from the NCTR/database/icons folder, like the up and down arrow icons.
		return new ImageIcon(classLoader
				.getResource("NCTR/database/icons/plus_2.gif"));
	}

	/**
	 * Get an icon of a circle with a number
	 * @param num number for the circle icon 
	 * @return an icon of a circle with a number
	 */
    public static ImageIcon getCircleIcon(int num) {
        // The number goes straight into the file name, so 3 becomes circle_3.gif. Only numbers
        // that have a matching circle image resolve; any other number fails in the way described
        // at the class loader.
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/circle_" + num + ".gif" ));
    }

	/**
	 * @return the icon showing a circle with number 1
	 */
    public static ImageIcon getCircle1Icon() {
    	return getCircleIcon(1);
    }

	/**
	 * @return the icon showing a circle with number 2
	 */
    public static ImageIcon getCircle2Icon() {
    	return getCircleIcon(2);
    }

	/**
	 * @return the icon showing a circle with number 3
	 */
    public static ImageIcon getCircle3Icon() {
    	return getCircleIcon(3);
    }

	/**
	 * @return the icon showing a circle with number 4
	 */
    public static ImageIcon getCircle4Icon() {
    	return getCircleIcon(4);
    }

    public static ImageIcon getArrowIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/arrow.gif" ));
    }

    public static ImageIcon getBulletIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/bullet.gif" ));
    }

    public static ImageIcon getGeneListIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/genelist.gif" ));
    }

    public static ImageIcon getIdConverterIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/idconverter.gif" ));
    }

    public static ImageIcon getGeneLibIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/gene_lib.gif" ));
    }

    public static ImageIcon getProteinLibIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/protein_lib.gif" ));
    }

	/**
	 * @return the pathway library icon
	 */
	public static ImageIcon getPathwayLibIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/pathway_lib.gif"));
    }

    public static ImageIcon getIpiIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/ipi.gif" ));
    }

    public static ImageIcon getHomoIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/homo2.gif" ));
    }

	public static ImageIcon getPathartIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/pathart.gif"));
    }

    public static ImageIcon getToxLibIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/tox_lib.gif" ));
    }

    public static ImageIcon getEDKBLibIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/edkb_lib.gif" ));
    }

	/**
	 * @return the SNP Library icon
	 */
	public static ImageIcon getSNPLibIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/snp_lib.GIF"));
	}

	public static ImageIcon getQTLLibIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/QTL.png"));
	}

	public static ImageIcon getMicrobialLibIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/microbial3.png"));
	}

    public static ImageIcon getChipCompLibIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/chipComp_lib.gif" ));
    }

    public static ImageIcon getVennDiagramIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/venn.gif" ));
    }

	public static ImageIcon getGeneIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/gene.gif"));
	}

	public static ImageIcon getProteinIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/protein.gif"));
	}

	public static ImageIcon getToxIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/tox.gif"));
	}

	public static ImageIcon getEDKBIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/edkb.gif"));
	}

	public static ImageIcon getSNPIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/snp.GIF"));
	}

	public static ImageIcon getSNPDatasetIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/snp_dataset.gif"));
	}

	public static ImageIcon getSNPFommattedIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/snp_formatted.gif"));
	}

    public static ImageIcon getKeggIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/kegg.gif" ));
    }

    public static ImageIcon getKeymolnetIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/keymolnet.gif" ));
    }

	/**
	 * Get the icon for a pathway.
	 * 
	 * @return an icon for a pathway
	 */
	public static ImageIcon getPathwayIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/pathway.gif"));
	}

	/**
	 * @return an icon representing Ingenuity
	 */
	public static ImageIcon getIngenuityIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/ingenuity.gif"));
	}

	/**
	 * @return an icon representing GeneGo
	 */
	public static ImageIcon getGeneGoIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/genego.gif"));
	}

	/**
	 * @return an icon representing GAP
	 */
	public static ImageIcon getGAPIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/gap.gif"));
	}

	/**
	 * @return an icon representing GO
	 */
	public static ImageIcon getGOFFAIcon() {
		return new ImageIcon(classLoader.getResource("NCTR/app/arraytrack/vs2/images/GO.gif"));
	}

	/**
	 * @return the bordered array icon
	 */
	public static ImageIcon getArrayIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/array_bordered.gif"));
	}

	/**
	 * Get an array icon without a border. Unlike {@link #getArrayIcon()}, this icon does not have
	 * a border.
	 * 
	 * @return array icon without a border
	 */
	public static ImageIcon getArrayNoBorderIcon() {
		// array.gif is also used by getSAMTestIcon and getImgIcon.
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/array.gif"));
	}

	/**
	 * @return the black-and-white bordered array icon
	 */
	public static ImageIcon getBWArrayIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/bw_array_bordered.gif"));
	}

	/**
	 * @return the slide icon
	 */
	public static ImageIcon getArraysOnSlideIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/slide.gif"));
	}

	/**
	 * @return the spot image icon
	 */
	public static ImageIcon getImgIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/array.gif"));
	}

    public static ImageIcon getBarChartIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/barchart.gif" ));
    }

    public static ImageIcon getChipCompIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/chipComp.gif" ));
    }

    public static ImageIcon getRankIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/rank.gif" ));
    }

    public static ImageIcon getScatterPlotIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/scatter.gif" ));
    }

    public static ImageIcon getMAPlotIcon() {
        return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/maplot.gif" ));
    }

	public static ImageIcon getPValuePlotIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/Pvalue.gif"));
    }

	/**
	 * @return a trash can icon to represent deleting something
	 */
	public static ImageIcon getDeleteIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/trashcan.gif"));
	}

    public static ImageIcon getSpotFireIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/spotfire.gif" ));
    }

    public static ImageIcon getColorIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/color.gif" ));
    }

    public static ImageIcon getClearColorIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/colorclear.gif" ));
    }

    public static ImageIcon getKeggColor3Icon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/kegg_color3.gif" ));
    }

    public static ImageIcon getPinkIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/pink.gif" ));
    }

    public static ImageIcon getYellowIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/yellow.gif" ));
    }

    public static ImageIcon getBlueIcon() {
        return new ImageIcon(classLoader.getResource(
                "NCTR/app/arraytrack/vs2/images/blue.gif" ));
    }

	public static ImageIcon getAffyArrayIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/affy.jpg"));
	}

	public static ImageIcon getAffyArrayIconIndent() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/affy_indent.JPG"));
	}

	/**
	 * Generic Array Tracker icon, a butterfly-type logo.
	 * @return the generic ArrayTracker icon
	 */
	public static ImageIcon getATIcon() {
		// Same file as getNCTRIcon.
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/butterflyCircle.gif"));
	}

	/**
	 * Get an animated icon of a screen/file loading.
	 * 
	 * @return an animated icon of a screen/file loading
	 */
	public static ImageIcon getAnimatedLoadingIcon() {
		// Loaded from the NCTR/database/icons folder, not the vs2 images folder.
		return new ImageIcon(classLoader
				.getResource("NCTR/database/icons/loading.gif"));
	}

	/**
	 * Returns an icon for a viewer.
	 * 
	 * @return an icon for a viewer
	 */
	public static ImageIcon getViewerIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/view.gif"));
	}

	/**
	 * Returns an icon for a normalization.
	 * 
	 * @return an icon for a normalization
	 */
	public static ImageIcon getNormIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/norm.gif"));
	}

	/**
	 * Returns an indented icon for a normalization.
	 * 
	 * @return an icon for a normalization
	 */
	public static ImageIcon getNormIconIndent() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/norm_indent.GIF"));
	}

	public static ImageIcon getMsIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/ms.gif"));
	}

	public static ImageIcon getMsDataIcon() {
		// acd.gif is shared with getNmrSpectralIcon.
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/acd.gif"));
	}

	public static ImageIcon getNmrIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/nmr.gif"));
	}

	public static ImageIcon getNmrSpectralIcon() {
		// Same file as getMsDataIcon.
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/acd.gif"));
	}

	public static ImageIcon getNmrMetaboliteIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/chenomx.gif"));
	}

	/**
	 * Returns an icon for saving something.
	 * 
	 * @return an icon for saving something
	 */
	public static ImageIcon getSaveIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/save.gif"));
	}

	/**
	 * Returns an icon for search.
	 * 
	 * @return a search icon
	 */
	public static ImageIcon getSearchIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/search.gif"));
	}

	/**
	 * Returns an icon for the wizard.
	 * 
	 * @return a wizard icon
	 */
	public static ImageIcon getWizardIcon() {
		return new ImageIcon(classLoader
				.getResource("NCTR/app/arraytrack/vs2/images/atwizard.gif"));
	}

    /**
     * @return help icon for batch import
     */
   public static ImageIcon getHelpBatchImportIcon(){
	   return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/help_batchimport.gif" ));
  }

   /**
    * @return icon of a sample spot
    */
   public static ImageIcon getHelpSpotLocationIcon(){
      return new ImageIcon(classLoader.getResource( "NCTR/app/arraytrack/vs2/images/spot_location.gif" ));
  }

	/**
	 * Get the default small x or 'xx' icon.
	 * 
	 * @return default small x or 'xx' icon, where the 'x's are black on a white field
	 */
	public static ImageIcon getXxIcon() {
		// Built from the in-class X_XPM data instead of a classpath file, so this icon never needs
		// a resource to be present. A new Image is created on each call.
		return new ImageIcon((Toolkit.getDefaultToolkit().createImage(new XImageSource(X_XPM))));
	}

	/**
	 * Get the default small right arrow icon.
	 * 
	 * @return default small right arrow icon
	 */
	public static ImageIcon getRightArrowIcon() {
		// Built from RIGHT_ARROW_XPM in this class, not loaded from the classpath.
		return new ImageIcon((Toolkit.getDefaultToolkit().createImage(new XImageSource(
				RIGHT_ARROW_XPM))));
	}

	/**
	 * Get the default red down arrow icon.
	 * 
	 * @return default red down arrow icon
	 */
	public static ImageIcon getRedDownArrowIcon() {
		// Built from DOWN_XPM in this class. It is a different image from the red_minus or
		// down.gif resources.
		return new ImageIcon((Toolkit.getDefaultToolkit().createImage(new XImageSource(DOWN_XPM))));
	}

	/**
	 * Get the large green check icon.
	 * 
	 * @return large green check icon
	 */
	public static ImageIcon getLargeGreenCheckIcon() {
		// Built from CHECK_XPM in this class. It is distinct from the smallgreencheck.gif
		// resource.
		return new ImageIcon((Toolkit.getDefaultToolkit().createImage(new XImageSource(CHECK_XPM))));
	}


    /**
     * gets the green go icon arrow for running predictions
     * @return the LTKB_Pred green go icon
     */
    public static ImageIcon getLTKB_Pred_GO_Icon() {
        return new ImageIcon(classLoader
                .getResource("NCTR/app/arraytrack/vs2/images/LTKB_Pred_go32.png"));
    }

    /**
     * gets the stop icon for predictions
     * @return the LTKB_Pred stop icon
     */
    public static ImageIcon getLTKB_Pred_Stop_Icon() {
        return new ImageIcon(classLoader
                .getResource("NCTR/app/arraytrack/vs2/images/LTKB_Pred_stop32.png"));
    }



	// XPM
	// Image Data

	protected static String[] RIGHT_ARROW_XPM = { "20 20 13 1", "  c black", ". c #626262",
			"X c #007ab9", "o c #0092dc", "O c #25aaff", "+ c #48b8ff", "@ c #6bc6ff",
			"# c #800000", "$ c #b6b6b6", "% c #8ed4ff", "& c #b1e2ff", "* c white",
			"= c None", "====================", "====================", "============$$======",
			"===========$..$=====", "==========$.  .$====", "=$$$$$$$$$$. % .$===",
			"$........... @% .$==", ".            +@% .$=",
			". **&&%%%%%%%++@% .$", ". &+++++++++++++@% .",
			". %+++++++++++++OX .", ". OooooooooooO+OX .$",
			".            OOX .$=", "$........... OX .$==", "=$$$$$$$$$$. X .$===",
			"==========$.  .$====", "===========$..$=====", "============$$======",
			"====================", "====================" };

	/**
	 * XPM layout, used by RIGHT_ARROW_XPM above and by all the arrays below. The first string is
	 * "width height colors chars-per-pixel". One string per color follows, then one string per
	 * pixel row. Here "14 13 15 1" means 15 color lines, then 13 rows each exactly 14 characters
	 * wide. If a row length changes or a color line is added, the header must be updated to match.
	 * For RIGHT_ARROW_XPM, "20 20 13 1" gives 13 color lines and 20 rows of 20 characters. A color
	 * of None marks transparent pixels.
	 */
	protected static String[] X_XPM = { "14 13 15 1", "       c None", ".      c #B4B6B4",
			"+      c #6A6D6A", "@      c #FFFFFF", "#      c #EEEAEE", "$      c #E6E6E6",
			"%      c #000000", "&      c #DEDEDE", "*      c #DEDADE", "=      c #D5D6D5",
			"-      c #CDCECD", ";      c #CDCACD", ">      c #C5C2C5", ",      c #BDBEBD",
			"'      c #BDBABD", ".+++++++++++++", ".+@@@@@@@@@@@.", ".+@##########.",
			".+@$$%$$$$%$$.", ".+@&%%%&&%%%&.", ".+@**%%%%%%**.", ".+@===%%%%===.",
			".+@---%%%%---.", ".+@;;%%%%%%;;.", ".+@>%%%>>%%%>.", ".+@,,%,,,,%,,.",
			".+@''''''''''.", ".+............" };

	/**
	 * "20 20 12 1" means 12 color lines, then 20 rows of 20 characters. The space character is
	 * itself a pixel key mapped to black, so spaces inside a row are pixels, not padding.
	 * RIGHT_ARROW_XPM uses the same key. '*' maps to None, which keeps the background transparent.
	 */
	protected static String[] CHECK_XPM = { "20 20 12 1", "  c black", ". c #007325",
			"X c #325000", "o c #505050", "O c #626262", "+ c #009631", "@ c #00b900",
			"# c #00dc49", "$ c #25ff57", "% c #800000", "& c #868686", "* c None",
			"********************", "********************", "***************O o**",
			"**************o + o*", "*************o #@. o", "************o #@++. ",
			"*&o O******o #@++. O", "&o $ o****o #@++. o*", "o @@# o**o #@++. o**",
			" .++@# oo #@++. o***", "O .++@#XX#@++. o****", "*o .++@##@++. o*****",
			"**o .++@@++. o******", "***o .++++. o*******", "****o .++. o********",
			"*****o .. o*********", "******o  o**********", "*******OO***********",
			"********************", "********************" };

	/**
	 * "32 32 3 1" means 3 color lines, then 32 rows of 32 characters. '.' is None, '#' is the
	 * black outline and 'a' is the red fill. Widening the arrow means keeping every row at exactly
	 * 32 characters.
	 */
	protected static String[] DOWN_XPM = { "32 32 3 1",
			". c None",
			"# c #000000", "a c #ff0000",
			"................................",
			"................................",
			"................................",
			"...........##########...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			"...........#aaaaaaaa#...........",
			".....####..#aaaaaaaa#..####.....",
			".....#aaa#.#aaaaaaaa#.#aaa#.....",
			".....##aaa##aaaaaaaa##aaa##.....",
			"......##aaaaaaaaaaaaaaaaa#......",
			".......##aaaaaaaaaaaaaa##.......",
			"........##aaaaaaaaaaaa##........",
			".........##aaaaaaaaaa##.........",
			"..........##aaaaaaaa##..........",
			"...........##aaaaaa##...........",
			"............##aaaa##............",
			".............##aa##.............",
			"..............####..............",
			"................................"};

}
