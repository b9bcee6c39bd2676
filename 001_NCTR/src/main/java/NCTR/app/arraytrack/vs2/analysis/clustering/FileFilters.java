/*
 * Supplies Swing JFileChooser filters that pick files by extension for the clustering tools:
 * cluster, k-means, model, data, Excel, CEL, XML, HTML and image files. Each static getter builds
 * a new instance of one nested FileFilter subclass. Every subclass follows the same pattern:
 * directories pass, then the extension from ClUtils.getExtension is compared case-sensitively with
 * equals against that subclass's m_supportFormat list. getDescription returns m_descripton for the
 * chooser's file-type list.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Each getter returns a fresh object, and the list and description are public non-final instance
 * fields. A caller may therefore edit the filter it received without changing filters handed out
 * by other calls.
 */
public class FileFilters
{
   /**
    * Cluster file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getClusterFileFilter()
   {
      return new ClusterFileFilter();
   }

   /**
    * Html file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getHtmlFileFilter()
   {
      return new HtmlFileFilter();
   }

   /**
    * Image file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getImageFileFilter()
   {
      return new ImageFileFilter();
   }

   /**
    * Kmeans file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getKmeansFileFilter()
   {
      return new KmeansFileFilter();
   }

   /**
    * Model file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getModelFileFilter()
   {
      return new ModelFileFilter();
   }

   /**
    * Data file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getDataFileFilter()
   {
      return new DataFileFilter();
   }

   /**
    * Excel file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getExcelFileFilter()
   {
      return new ExcelFileFilter();
   }

   /**
    * Affymetrix Cell file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getCellFileFilter()
   {
      return new CellFileFilter();
   }

   /**
    * Xml file-filter.
    *
    * @return FileFilter
    */
   public static FileFilter getXmlFileFilter()
   {
      // Same pattern as the other getters: a new XmlFileFilter on every call, with nothing cached.
      return new XmlFileFilter();
   }

   /**
    * Cluster File-Filter class.
    *
    */
   public static class ClusterFileFilter extends FileFilter
   {
      /**
       * Entries are written without the dot and compared with equals against the string
       * ClUtils.getExtension returns; no case folding happens in this class.
       */
      public String[] m_supportFormat = {"cls"};
      /**
       * Display text for the chooser's file-type box, returned unchanged by getDescription; it
       * plays no part in matching.
       */
      public String m_descripton = "Cluster Files(*.cls)";

      /**
       * Returns true for a directory, and true when the extension equals an entry of
       * m_supportFormat, for example cls. It returns false for anything else, such as txt, or when
       * no extension is found.
       */
      public boolean accept(java.io.File f)
      {
         // Directories are accepted first so the chooser keeps showing folders and the user can
         // navigate into them.
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         // A null extension leaves nothing to compare, so the file is rejected.
         if (extension != null)
         {
            // Linear scan that returns on the first match; an empty list would reject every
            // non-directory.
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            // Reached only when no entry matched.
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }

   public static class XmlFileFilter extends FileFilter
   {
      /**
       * Three spellings are listed because matching is exact; any other mix of case is not matched
       * by this list.
       */
      public String[] m_supportFormat = {"xml", "XML", "Xml"};
      public String m_descripton = "Xml Files(*.xml)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }


   public static class HtmlFileFilter extends FileFilter
   {
      /**
       * Accepts html and htl, in all-lower or all-upper case only.
       */
      public String[] m_supportFormat = {"html", "htl", "HTML", "HTL"};
      public String m_descripton = "Html Files(*.html)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }


   /**
    * Image File-Filter class.
    *
    */
   public static class ImageFileFilter extends FileFilter
   {
      /**
       * Only the lowercase forms jpeg, jpg and png are listed; the description text does not
       * influence matching.
       */
      public String[] m_supportFormat = {"jpeg", "jpg", "png"};
      public String m_descripton = "Image Files(*.png; *.jpg; *.jpeg)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }


   /**
    * Kmeans File-Filter class.
    *
    */
   public static class KmeansFileFilter extends FileFilter
   {
      /**
       * A single entry, so only files whose extension is exactly kms pass.
       */
      public String[] m_supportFormat = {"kms"};
      public String m_descripton = "K-means Files(*.kms)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }


   /**
    * Data File-Filter class.
    *
    */
   public static class DataFileFilter extends FileFilter
   {
      /**
       * Both txt and dat count as data files for this filter.
       */
      public String[] m_supportFormat = {"txt", "dat"};
      public String m_descripton = "Data Files(*.txt; *.dat)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }


   /**
    * Excel File-Filter class.
    *
    */
   public static class ExcelFileFilter extends FileFilter
   {
      /**
       * Both the xls and xlsx extensions are accepted.
       */
      public String[] m_supportFormat = {"xls", "xlsx"};
      public String m_descripton = "Excel Files(*.xls, *.xlsx)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }


   /**
    * Affymetrix CEL File-Filter class.
    *
    */
   public static class CellFileFilter extends FileFilter
   {
      /**
       * Matching uses only this list; the description string is display text and is never
       * compared.
       */
      public String[] m_supportFormat = {"cel"};
      public String m_descripton = "Cell Files(*.CEL)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }

   /**
    * Model File-Filter class.
    *
    */
   public static class ModelFileFilter extends FileFilter
   {
      /**
       * Only files whose extension is exactly model pass; the chooser lists them under the
       * Classifiers label.
       */
      public String[] m_supportFormat = {"model"};
      public String m_descripton = "Classifiers(*.model)";

      public boolean accept(java.io.File f)
      {
         if (f.isDirectory())
            return true;
         String extension = ClUtils.getExtension(f);
         if (extension != null)
         {
            for (int i = 0; i < m_supportFormat.length; i++)
               if (extension.equals(m_supportFormat[i]))
                  return true;
            return false;
         }
         else
            return false;
      }

      public String getDescription()
      {
         return m_descripton;
      } // end method getDescription

   }

} // end class FileFilters
