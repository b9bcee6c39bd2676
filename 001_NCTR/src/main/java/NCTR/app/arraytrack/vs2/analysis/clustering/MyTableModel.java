package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a TableFrame. Column 0 holds the row labels m_rLabel, and column c >= 1 holds
 * m_data[r][c-1], headed m_cLabel[c-1].
 */
public class MyTableModel extends AbstractTableModel
{
  Object[][] m_data;
  String[] m_rLabel;
  String[] m_cLabel;

  public MyTableModel(Object[][] data, String[] rLabel, String[] cLabel)
  {
    m_data = data;
    m_rLabel = rLabel;
    m_cLabel = cLabel;
  }

  public int getRowCount()
  {
    return m_data.length;
  }

  public int getColumnCount()
  {
    return m_cLabel.length + 1;
  }

  public String getColumnName(int c)
  {
    return c == 0 ? "" : m_cLabel[c - 1];
  }

  public Class<?> getColumnClass(int c)
  {
    return c == 0 ? TableHeader.class : Object.class;
  }

  public Object getValueAt(int r, int c)
  {
    return c == 0 ? m_rLabel[r] : m_data[r][c - 1];
  }

  public void setValueAt(Object value, int r, int c)
  {
    if (c == 0)
    {
      m_rLabel[r] = String.valueOf(value);
    }
    else
    {
      m_data[r][c - 1] = value;
    }
    fireTableCellUpdated(r, c);
  }

  /**
   * Writes the data cells, one line per row, split by commas in a .csv file and by tabs otherwise,
   * as File > Open reads them.
   */
  public void writeTableToFile(String fileName)
  {
    String sep = "csv".equals(ClUtils.getExtension(fileName)) ? "," : "\t";
    try
    {
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      for (int i = 0; i < m_data.length; i++)
      {
        for (int j = 0; j < m_data[i].length; j++)
        {
          if (j > 0)
          {
            bw.write(sep);
          }
          bw.write(m_data[i][j] == null ? "" : m_data[i][j].toString());
        }
        bw.write("\n");
      }
      bw.close();
    }
    catch (IOException ex)
    {
      ClUtils.ErrorMessage(ex.getMessage());
    }
  }
}
