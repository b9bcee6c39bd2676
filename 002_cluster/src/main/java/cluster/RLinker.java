/*
 * Runs microarray expression analysis for a client over HTTP: a POST carries six int settings
 * followed by zipped CEL files. The files are unpacked into a fresh temporary work dir, and an R
 * script built from the settings runs there through an external batch command. The resulting table
 * is rewritten with one description per probe set and streamed back as a single-entry zip. Steps
 * run strictly in order: unpack, write the script, run R, check its output files, rearrange, send.
 * The work dir is the only state they share, and it is deleted whatever the outcome. Errors reach
 * the client as a small HTML page under a custom content type.
 */
package cluster;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RLinker extends HttpServlet {
	
	/**
	 * The values in each group must match the ints the client sends in paras. Each group is used
	 * as a switch key in creatCmdR or createExpresso.
	 */
	//expresion index
	final static int MAS5 = 0;
	final static int RMA = 1;
	final static int DCHIP = 2;
	final static int PLIER = 3;
	final static int PLIER16 = 4;
	//Normalize index
	final static int NORMALIZE_CONSTANT = 0;
	final static int NORMALIZE_CONTRASTS = 1;
	final static int NORMALIZE_INVARIANTSET = 2;
	final static int NORMALIZE_LOESS = 3;
	final static int NORMALIZE_QSPLINE = 4;
	final static int NORMALIZE_QUANTILES = 5;
	final static int NORMALIZE_QUANTILESROBUST = 6;
	//BACKGROUNDCORRECT index
	final static int BACKGROUNDCORRECT_MAS = 0;
	final static int BACKGROUNDCORRECT_NONE = 1;
	final static int BACKGROUNDCORRECT_RMA = 2;
	final static int BACKGROUNDCORRECT_RMA2 = 3;
	//PMCORRECT index
	final static int PMCORRECT_MAS = 0;
	final static int PMCORRECT_PMONLY = 1;
	final static int PMCORRECT_SUBSTRACTMM = 2;
	//SUMMARY index
	final static int SUMMARY_STAT_AVGDIFF = 0;
	final static int SUMMARY_STAT_LIWONG = 1;
	final static int SUMMARY_STAT_MAS = 2;
	final static int SUMMARY_STAT_MEDIANPOLISH = 3;
	final static int SUMMARY_STAT_PLAYEROUT = 4;
	
	/**
	 * Written by reArrageDataFrame, then zipped to the client and deleted by outputData.
	 */
	final static String m_retName = "ret.txt";
	/**
	 * Runtime.exec splits this on spaces. R's batch mode reads cmd.R from the working directory
	 * and writes its log to cmd.Rout, which isGoodState requires and getRcmdLog returns on
	 * failure.
	 */
	final static String Rcmd = "Rcmd BATCH --slave --vanilla cmd.R";
    
	/**
	 * Only a readiness page; no analysis is done on GET.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	    
		response.setContentType("text/html");
	    PrintWriter out = response.getWriter();
	
	    out.println("<html>");
	    out.println("<head><title>RLinker</title></head>");
	    out.println("<body bgcolor=\"#ffffff\">");	    
	    out.println("<p>Bioconductor linker is ready!!!</p>");
	    out.println("</body>");
	    out.println("</html>");
	
	    out.close();
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String contentType = request.getContentType();
		// The content type acts as a protocol tag rather than a MIME type; anything not starting
		// with "ZIP/CEL" is refused before any disk work.
		if (contentType == null || (!contentType.startsWith("ZIP/CEL"))){
			reportError("Incorrect request!", response);			
			return;
		}		
		// Only "ZIP/CEL32..." is processed; any other "ZIP/CEL" type gets the version mismatch reply.
		if (contentType.startsWith("ZIP/CEL32")){
		
			File dir = null;
			try{
				//1. int[] -- parameter for Rcmd
				//2. byte[] zip data	
				int[] paras = new int[6];		
				// Fills paras in place: [0] expression method, [1] background, [2] normalize, [3]
				// PM correction, [4] summary, [5] MAS5 scale.
				dir = inputData(request, paras);
			
				//creat cmd.R
				creatCmdR(dir, paras);		

				//run Rcmd, blocked 			
				Process p = Runtime.getRuntime().exec(Rcmd, null, dir);				
				// ReadAffy in cmd.R loads the CEL files from the working directory, which is the
				// work dir. The exit code is not read; success is judged only by the files R
				// leaves behind. The pipes are closed once R has ended.
				p.getOutputStream().close();
				// Blocks the request thread until R finishes; there is no timeout.
				p.waitFor();
				p.getInputStream().close();
				p.getErrorStream().close();

				if (isGoodState(dir)){				
					//output data
					reArrageDataFrame(dir);
					outputData (dir, response);								
				}
				else{
					// The R log, already turned into HTML paragraphs, becomes the error text shown
					// to the client.
					throw new IOException(getRcmdLog(dir));
				}
			}
			catch (Exception e){
				// Any failure in the steps above ends here, so the client always receives a
				// response, either the zip or an error page.
				if (e.getMessage() != null){
					reportError(e.getMessage(), response);
				}
				else 
					reportError("Unknown server error!", response);
			}		
			finally {  
				try {
					// dir is still null if inputData failed before returning; deleteDir treats
					// null as nothing to do.
					deleteDir(dir);
				}
				catch(Exception e){}	               			
			}
		}	
		else{
			reportError("The version of ArrayTrack does not match with the version of RLinker!", response);
			return;
		}
	}
	
	/**
	 * Each log line is wrapped in <p> so reportError can embed the result in its page. A missing
	 * or unreadable log yields a fixed message, never an exception.
	 */
	private String getRcmdLog(File dir){
		String ret = "";
		File rcmdOut = new File(dir, "cmd.Rout");
		try{
			BufferedReader reader = new BufferedReader(new FileReader(rcmdOut));
			String sTemp = "";
			while((sTemp = reader.readLine()) != null){
				sTemp = "<p>" + sTemp + "</p>";
				ret += sTemp;
			}
			reader.close();	
		}
		catch(Exception e){
			ret = "Read log file failed!";
		}		
		return ret;
	}
	
	/**
	 * Only checks that R produced its log, the CDF name and the table; the contents are not
	 * inspected.
	 */
	private boolean isGoodState(File dir)throws IOException{
		File files[] = new File[3];	
		files[0] = new File(dir, "cmd.Rout");
		files[1] = new File(dir, "cdfname");
		files[2] = new File(dir, "tb.txt");
		for (int i = 0; i < 3; i++){
			if(!files[i].exists()){
				return false;
			}
		}
		return true;
	}
	
	private void outputData(File dir, HttpServletResponse response)throws IOException{		
		
		File probeFile = new File(dir, m_retName);
		if(probeFile.exists()){		
			InputStream in = null;
			ZipOutputStream out = null;
			try{										
				// Must be set before getOutputStream so the client sees the reply type that pairs
				// with the "ZIP/CEL32" request.
				response.setContentType("ZIP/TXT32");				
				in = new FileInputStream(probeFile);
				out = new ZipOutputStream(response.getOutputStream());			
				//paket
				out.putNextEntry(new ZipEntry(probeFile.getName()));
				byte[] buff = new byte[2048];
				int len = 0;
				while((len = in.read(buff)) > 0){
					out.write(buff, 0, len);
				}				
				out.closeEntry();
				in.close();
				out.close();
				// The temp file is removed once sent; deleteDir would remove it later in any case.
				probeFile.delete();
			}
			catch(Exception e){
				throw new IOException("Transfer probe file failed");
			}
			finally{
				// Closing a stream again does nothing; a broken client stream fails the zip's close.
				if (in != null) in.close();
				if (out != null) try{ out.close(); } catch(IOException e){}
			}
		}
		else{
			throw new IOException("No probe file!");
		}
	}
	
	/**
	 * Uses getWriter, so it only works if nothing has already been taken from getOutputStream; any
	 * failure here is swallowed.
	 */
	private void reportError(String message, HttpServletResponse response){
		
		response.setContentType("RLink/Error");		
		try{
		    PrintWriter out = response.getWriter();
		
		    out.println("<html>");
		    out.println("<head><title>RLinker</title></head>");
		    out.println("<body bgcolor=\"#ffffff\">");	    
		    out.println("<font color=red><p>" + message + "</p></font>");
		    out.println("</body>");
		    out.println("</html>");
		
		    out.close();
		}
		catch(Exception e){
			//can't do anything
		}		 
	}
	
	/**
	 * Builds a probe-set-name to description map from an annotation file chosen by the array's CDF
	 * name. Any exception is caught and whatever was gathered so far is returned, often an empty
	 * map, so annotation problems never fail the request.
	 */
	private HashMap getGeneInfo(File dir){
		BufferedReader in = null;
		HashMap geneName2TargetDescription = new HashMap();
		String sTemp = "";
		try{
			//cdf Name
			in = new BufferedReader(new FileReader(new File(dir, "cdfname")));
			sTemp = in.readLine();
			in.close();
			in = null;
			if (sTemp != null){
				sTemp.trim();
				// Two levels above the work dir, then webapps/RLink/GIN; the work dir's location
				// under the temp directory therefore decides where annotations are looked up.
				String filePath =	dir.getParentFile().getParent() + File.separator  + "webapps" + 
					File.separator + "RLink" + File.separator + "GIN";			
				File[] list = new File(filePath).listFiles();
				int index = -1;
				if (list != null){
					for (int i = 0; i < list.length; i++){
						String temp = list[i].getName();
						// The last four characters of each file name are dropped as an extension,
						// so for example a file named X.csv is selected when the CDF name is X.
						if ((temp.substring(0, temp.length() - 4)).equals(sTemp)){
							index = i;
							break;
						}
					}
				}
				if (index != -1){
					in = new BufferedReader(new FileReader(list[index]));
					sTemp = in.readLine();
					// Skips leading lines until one contains both column names; that line is taken
					// as the header.
					while((sTemp != null) && ((sTemp.indexOf("Description") == -1) || (sTemp.indexOf("Probe Set Name") == -1))){
						sTemp = in.readLine();
					}
					int indexAffyID = - 1;
					int indexDescription = -1;
					int start = 0;
					int end = 0;
					// Counts tab-separated columns up to "Probe Set Name" to get its zero-based
					// index; with header "Probe Set Name\tSymbol\tDescription" this gives 0, and
					// the next loop gives 2 for Description.
					while(end >= 0){
						end = sTemp.indexOf("\t", start);
						if (end < 0) { 							
							end = sTemp.length();
						}
						indexAffyID++;
						if ((sTemp.substring(start,end)).equals("Probe Set Name")){
							break;
						}
						start = end + 1;
					}
					start = 0;
					end = 0;
					while(end >= 0){
						end = sTemp.indexOf("\t", start);
						if (end < 0) { 							
							end = sTemp.length();
						}
						indexDescription++;
						if ((sTemp.substring(start,end)).equals("Description")){
							break;
						}
						start = end + 1;
					}				
					sTemp  = in.readLine();
					// Data rows end at end of file or at the first empty line.
					while((sTemp != null) && (!sTemp.equals(""))){
						//probe name
						start = 0;
						end = -1;
						// Moves past indexAffyID tabs so start..end brackets that column; a
						// missing trailing tab makes the last column run to the end of the line.
						for (int i = 0; i <= indexAffyID; i++){
							start = end + 1;
							end = sTemp.indexOf("\t", start);
							if (end < 0){
								end = sTemp.length();
							}
						}
						String probe = sTemp.substring(start, end);
						//Description
						end = -1;
						for (int i = 0; i <= indexDescription; i++){
							start = end + 1;
							end = sTemp.indexOf("\t", start);
							if (end < 0){
								end = sTemp.length();
							}
						}
						String description = sTemp.substring(start, end);
						if (description == null){
							description = "N/A";
						}
						if (probe == null){
							probe = "N/A";
						}
						// A later row with the same probe name replaces the earlier description.
						geneName2TargetDescription.put(probe, description);
						sTemp = in.readLine();
					}
					in.close();	
					return geneName2TargetDescription;
				}				
			}			
		}
		catch(Exception e){
			try{
				if (in != null){
					in.close();
				}
			}catch(Exception ee){}
		}
		return geneName2TargetDescription;
	}
	
	/**
	 * Turns R's tb.txt into ret.txt with columns AffyID, Description, then value, call and p-value
	 * for each CEL file in turn. Any failure closes both files and is rethrown as an IOException
	 * carrying the original message.
	 */
	private void reArrageDataFrame(File dir)throws IOException{
			BufferedReader in = null;
			BufferedWriter out = null;	
			try{
				HashMap geneInfo = getGeneInfo(dir);
				in = new BufferedReader(new FileReader(new File(dir, "tb.txt")));
				out = new BufferedWriter(new FileWriter(new File(dir, m_retName)));
				String sTemp = in.readLine();	
				int num = 0;
				if (sTemp != null && !(sTemp.equals(""))){				
					StringTokenizer tokenizer = new StringTokenizer(sTemp, "\t");
					Vector head = new Vector();
					while(tokenizer.hasMoreElements()){
						head.add(tokenizer.nextToken());				
					}
					// R writes row names without a header cell, so the header holds exactly three
					// names per CEL file: first the expression columns, then calls, then the third
					// block. num is the CEL file count, and the first num names label the output.
					num = head.size() / 3;
					//write table title
					String sTitle = "AffyID\tDescription";
					out.write(sTitle);
					for (int i = 0; i < num; i++){
						String cel_name = (String)head.get(i);
						sTitle =  "\t" + cel_name;
						out.write(sTitle);
						sTitle = "\t" + cel_name + " call";
						out.write(sTitle);
						sTitle = "\t" + cel_name + " p-value";
						out.write(sTitle);
					}
					out.newLine();
				}
				sTemp  = in.readLine();
				// Rows end at end of file or at the first empty line, as in getGeneInfo.
				while ((sTemp != null) && (!sTemp.equals(""))){
					Vector fields = new Vector();
					// StringTokenizer merges adjacent tabs, so the offsets below assume every cell
					// is non-empty.
					StringTokenizer tokenizer = new StringTokenizer(sTemp, "\t");
					while(tokenizer.hasMoreElements()){
						fields.add(tokenizer.nextToken());				
					}
					String probe = (String)fields.get(0);
					out.write(probe);
	                String description = "\t" + geneInfo.get(probe);
					out.write(description);
					// Regroups R's blocked layout per file: with num=2 a row "p e1 e2 c1 c2 v1 v2"
					// becomes "p desc e1 c1 v1 e2 c2 v2".
					for (int i = 0; i < num; i++){
						//expression value
						out.write("\t" + fields.get(i + 1));		
						//call
						out.write("\t" + fields.get(i + 1 + num));	
						//p-value
						out.write("\t" + fields.get(i + 1 + num * 2));		
					}		
					out.newLine();
					sTemp  = in.readLine();
				}
				geneInfo.clear();
				out.close();
				in.close();
			}
			catch(Exception e){
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				throw new IOException(e.getMessage());
			}
	}
	
	/**
	 * Writes the R script that loads every CEL file in the work dir, records the CDF name to
	 * "cdfname", computes expression values and MAS5 calls, and writes the combined table to
	 * tb.txt. File names here must match those read by isGoodState, getGeneInfo and
	 * reArrageDataFrame.
	 */
	private void creatCmdR(File dir, int[] paras)throws IOException{
		try{
			File cmdR = new File(dir, "cmd.R");
			FileWriter output = new FileWriter(cmdR);
			//data input
			String data = "library(affy);\n";
			data += "Data <- ReadAffy();\n";
			data += "cdf=cdfName(Data);\n";
			data += "write(cdf,file=\"cdfname\");\n";
			//expression
			data += "eset <- ";
			//calculate expression index
			int expIndex = paras[0];
			String exp = "";
			switch(expIndex){
				case MAS5:
					// paras[5] is the MAS5 target scale; 0 turns normalization off, while for
					// example 500 gives "mas5(Data,normalize=TRUE, sc=500);".
					if (paras[5] == 0) { 
						exp = "mas5(Data, normalize=FALSE);\n";				
					} 
					else {
						String scale  = String.valueOf(paras[5]);
						exp = "mas5(Data,normalize=TRUE, sc=" + scale + ");\n";
					}	
					break;
				case RMA:
					exp = "rma(Data);\n";
					break;
				case DCHIP:					
					exp = createExpresso(paras);
					break;
				case PLIER:
				case PLIER16:				
					// The script prefix is rebuilt from the start so the plier library is loaded
					// in place of affy; the remaining lines match the shared prefix.
					data = "library(plier);\n";
					data += "Data <- ReadAffy();\n";
					data += "cdf=cdfName(Data);\n";
					data += "write(cdf,file=\"cdfname\");\n";
					data += "eset <- ";
					exp = "justPlier(Data,normalize=TRUE);\n";
					break;
				default:
					break;
			}
			data += exp;
			//make calls
			data += "calls<-mas5calls(Data);\n";
			//rearrange the data frame
	        String sTemp = "";
			// For RMA and both PLIER variants the values are raised as powers of 2 before output;
			// PLIER16 also adds 16 afterwards.
			if (expIndex == PLIER){
				sTemp += "tb<-data.frame(2^exprs(eset),exprs(calls),assayDataElement(calls,\"se.exprs\"));\n";
			}
			else if (expIndex == RMA){
				sTemp += "tb<-data.frame(2^exprs(eset),exprs(calls),assayDataElement(calls,\"se.exprs\"));\n";
			}
            else if (expIndex == PLIER16){
            	sTemp += "tb<-data.frame(2^exprs(eset)+16,exprs(calls),assayDataElement(calls,\"se.exprs\"));\n";
			}
			else {
				 sTemp += "tb<-data.frame(exprs(eset),exprs(calls),assayDataElement(calls,\"se.exprs\"));\n";				
			}
			data += sTemp;
			// tb.txt is tab-separated with row names and unquoted, the layout reArrageDataFrame
			// parses.
			data += "write.table(tb,file=\"tb.txt\",quote = FALSE, sep = \"\t\");\n";		
			data += "q();\n";
			output.write(data);
			output.close();
		}
		catch(Exception e){
			throw new IOException("cmd.R create failed!");
		}
	}
	
	/**
	 * Maps paras[1] to paras[4] to expresso method names; with all four set to 0 the result is
	 * expresso(Data ,bgcorrect.method="mas" ,normalize.method="constant" ,pmcorrect.method="mas"
	 * ,summary.method="avgdiff");.
	 */
	private String createExpresso(int[] paras){
		String sTemp = "expresso(Data ,bgcorrect.method=";
		int background = paras[1];
		switch(background){
			case BACKGROUNDCORRECT_MAS:
				sTemp += "\"mas\"";
				break;
			case BACKGROUNDCORRECT_NONE:
				sTemp += "\"none\"";
				break;
			case BACKGROUNDCORRECT_RMA:
				sTemp += "\"rma\"";
				break;
			case BACKGROUNDCORRECT_RMA2:
				sTemp += "\"rma2\"";
				break;
		}				
		//normalize
		sTemp += " ,normalize.method=";
		int normalize = paras[2];
		switch(normalize){
			case NORMALIZE_CONSTANT:
				sTemp += "\"constant\"";
				break;
			case NORMALIZE_CONTRASTS:
				sTemp += "\"contrasts\"";
				break;
			case NORMALIZE_INVARIANTSET:
				sTemp += "\"invariantset\"";
				break;
			case NORMALIZE_LOESS:
				sTemp += "\"loess\"";
				break;
			case NORMALIZE_QSPLINE:
				sTemp += "\"qspline\"";
				break;
			case NORMALIZE_QUANTILES:
				sTemp += "\"quantiles\"";
				break;
			case NORMALIZE_QUANTILESROBUST:
				sTemp += "\"quantiles.robust\"";
				break;
		}
		//pmcorrect
		sTemp += " ,pmcorrect.method=";
		int pm = paras[3];
		switch(pm){
			case PMCORRECT_MAS:
				sTemp += "\"mas\"";
				break;
			case PMCORRECT_PMONLY:
				sTemp += "\"pmonly\"";
				break;
			case PMCORRECT_SUBSTRACTMM:
				sTemp += "\"subtractmm\"";
				break;
		}
		//summary
		sTemp += " ,summary.method=";
		int summary = paras[4];
		switch(summary){
			case SUMMARY_STAT_AVGDIFF:
				sTemp += "\"avgdiff\"";
				break;
			case SUMMARY_STAT_LIWONG:
				sTemp += "\"liwong\"";
				break;
			case SUMMARY_STAT_MAS:
				sTemp += "\"mas\"";
				break;
			case SUMMARY_STAT_MEDIANPOLISH:
				sTemp += "\"medianpolish\"";
				break;
			case SUMMARY_STAT_PLAYEROUT:
				sTemp += "\"playerout\"";
				break;
		}
		sTemp += ");\n";
		return sTemp;
	}
	
	/**
	 * Makes a uniquely named work dir, reads the six ints, then unzips the rest of the body into
	 * it. Every failure is reported as an IOException with a short client-facing message.
	 */
	private File inputData(HttpServletRequest request, int[] paras)
		throws IOException{
		
		File dir = null;
		try{
			dir = File.createTempFile("Workdir", "");
			// The temp file only reserves a unique name; it is deleted so mkdirs can create a
			// directory under that path.
			dir.delete();
		}
		catch(Exception e){
			throw new IOException("Can't create work dir!");
		}		
		//creat work dir
		if (dir.mkdirs()){
			try{
				//1. parameters for Rcmd
				DataInputStream in = new DataInputStream(request.getInputStream());
				for (int i = 0; i < paras.length; i++){
					paras[i] = in.readInt();
				}
				//2.  zip input data					
				ZipInputStream sin = new ZipInputStream(request.getInputStream());
	            ZipEntry entry = null;
	            // The trailing separator keeps a sibling whose name merely begins with the work
	            // dir's name from passing the prefix check.
	            String dirPath = dir.getCanonicalPath() + File.separator;
	            while((entry = sin.getNextEntry()) != null){					
	                // 创建文件或目录
	                File file = new File(dir, entry.getName());
	                // skip entries that would land outside the work dir
	                if (!file.getCanonicalPath().startsWith(dirPath)){
	                	sin.closeEntry();
	                	continue;
	                }
	                if(entry.isDirectory())
	                    file.mkdirs();// 创建目录
	                else{
	                	// 创建文件输出流
	                	FileOutputStream fos = new FileOutputStream(file);
	                	BufferedOutputStream dest = new BufferedOutputStream(fos);
	                	// 写出解压出来的文件
	                	int count;
	                	byte[] cd = new byte[2048];
	                	try{
	                		while((count = sin.read(cd)) > 0)
	                			dest.write(cd, 0, count);
	                	}
	                	finally{
	                		// 关闭文件
	                		dest.close();
	                		fos.close();
	                	}
	                }
	                sin.closeEntry();
	            }
	            sin.close();
	            in.close();
			}
			catch(Exception e){
				throw new IOException("Cel file transfer failed!");
			}			        
		}
		else{
			throw new IOException("Can't create work dir!");
		}
		return dir;
	}
	
	 /**
	  * Deletes depth-first so each directory is empty before its own delete. It stops at the first
	  * failure and returns false, possibly leaving files behind.
	  */
	 boolean deleteDir(File dir){
			if(dir == null)
			     return true;
			if (dir.isDirectory()) {
				String[] children = dir.list();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						boolean success = deleteDir(new File(dir, children[i]));				
						if (!success) {
							return false;
						}
					}
				}				
			}
			// The directory is now empty so delete it
			return dir.delete();
		}
}
