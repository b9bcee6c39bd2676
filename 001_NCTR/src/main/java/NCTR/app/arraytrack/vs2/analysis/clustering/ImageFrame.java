/*
 * Shows one image in a scrolled internal window on the AppFrame desktop and saves it back to disk.
 * The constructor runs jbInit, which puts the inner panel in the scroll pane and then calls
 * setSizeLocation to place, add and select the frame. LoadImage reads a file with ImageIO into
 * m_Image, uses its name as the title and sizes the panel to the image; the panel paints m_Image.
 * SaveData writes to the remembered name or, with none, passes to SaveAsData, which asks for a
 * path. When the frame is activated, the adapter calls this_internalFrameActivated, which disables
 * two AppFrame buttons.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameEvent;

//---------------------------------------------------------------
class ImageFrame  extends JInternalFrame
{
	/**
	 * Shared by every ImageFrame; each constructor uses it once for the title and then increments
	 * it, so titles run Image1, Image2, and so on.
	 */
	static int openFrameCount = 1;

	AppFrame m_appFrame;
	String m_FileName;

	JScrollPane jScrollPane1 = new JScrollPane();
	Border border1;
	ImagePanel jPanel_img = new ImagePanel();

	class ImagePanel extends JPanel
	{
		public ImagePanel()
		{
		}

		// erase the screen when we draw the rendered image
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// m_Image stays null until a read succeeds, so an empty frame paints only the
			// background. The image is drawn at full size from the top-left corner.
			if(m_Image != null) {
				Graphics2D g2 = (Graphics2D) g;
				g2.drawImage(m_Image, 0, 0, null, null);
			}
		}
	}

	BufferedImage m_Image = null;
	int m_width, m_height;

	/**
	 * Folder of the last saved file, used to open the next save dialog there; while null,
	 * JFileChooser starts in its default directory.
	 */
	File last_user_path = null;

	//--------------------------
	public ImageFrame(AppFrame appFrame) 
	{
		super("Image", true, true, true, true);
		m_appFrame = appFrame;

		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		setTitle("Image" + (openFrameCount++));
	}

	private void setSizeLocation()
	{
		// The returned array is read as width, height, x and y, in that order.
		int loc[] = m_appFrame.getSubWindowLocaton();
		setSize(loc[0], loc[1]);
		setLocation(loc[2], loc[3]);
		m_appFrame.desktop.add(this);
		this.setVisible(true);

		// get the size of window title
		Dimension ss = this.getMinimumSize();
		if(ss.height != AppFrame.m_yOffset)
			AppFrame.m_xOffset = AppFrame.m_yOffset = this.getMinimumSize().height;

		try
		{
			if(m_Image != null)
			{
				jPanel_img.setPreferredSize( new Dimension(m_Image.getWidth(), m_Image.getHeight()) );
				jPanel_img.revalidate();
			}

			// A listener can veto selection; the message is then printed and the frame stays
			// unselected.
			this.setSelected(true);
		}
		catch(PropertyVetoException x)
		{
			System.out.println(x.getMessage());
		}
	}

	private void jbInit() throws Exception
	{
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		this.addInternalFrameListener(new ImageFrame_this_internalFrameAdapter(this));

		this.getContentPane().add(jScrollPane1,  BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jPanel_img, null);

		setSizeLocation();
	}

	//-------------------------------------------
	public void SaveData()
	{
		// No name, or an empty one, means no file yet, so the user is asked for one.
		if(m_FileName == null || m_FileName.equals("") )
			SaveAsData();
		else
			writeImage(m_FileName);
	}

	//------------------------------------------
	private boolean writeImage(String fileName)
	{
		try
		{
			File file = new File(fileName);
			// The extension is passed as the ImageIO format name. When no writer matches it, write
			// returns false and the user sees the message rather than an exception.
			String ext = ClUtils.getExtension(file);
			if(ImageIO.write(m_Image,ext,file))
				return true;
			ClUtils.ErrorMessage("Can't write an image as \"" + ext + "\"");
		}
		catch(Exception ex)
		{
			ClUtils.ErrorMessage("Can't save the image: " + ex.getMessage());
		}
		return false;
	}

	//-------------------------------------------
	public void SaveAsData()
	{
		String fileName = null;
		JFileChooser chooser = new JFileChooser(last_user_path);

		chooser.addChoosableFileFilter(FileFilters.getImageFileFilter());

		int returnVal = chooser.showSaveDialog(this);

		// Cancel or a dialog error leaves the file name and title unchanged.
		if(returnVal != JFileChooser.APPROVE_OPTION)
			return;

		fileName = chooser.getSelectedFile().getPath();
		last_user_path = chooser.getSelectedFile().getParentFile();

		// check file extension
		String ext = ClUtils.getExtension(fileName);
		// A name without an extension gets ".png", so "tree" is saved as "tree.png" in PNG format.
		if(ext == null)
			fileName += ".png";

		// Name and title change only after a successful write, so a failed save keeps the previous
		// name.
		if(!writeImage(fileName))
			return;

		m_FileName = fileName;
		setTitle(fileName);
	}

	//-----------------------------------
	public void LoadImage(String fileName)
	{
		try
		{
			File file = new File(fileName);
			// ImageIO.read returns null for a format it cannot read. The name and title are still
			// set, but the panel keeps its old size and paints nothing.
			m_Image = ImageIO.read(file);
			m_FileName = fileName;
			setTitle(fileName);

			if(m_Image != null)
			{
				// The preferred size is the image size, so an image larger than the frame gets
				// scroll bars.
				jPanel_img.setPreferredSize( new Dimension(m_Image.getWidth(), m_Image.getHeight()) );
				jPanel_img.revalidate();
			}
		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	//-------------------------------------
	void this_internalFrameActivated(InternalFrameEvent e)
	{
		m_appFrame.jButton_PCA.setEnabled(false);
		m_appFrame.jButton_TransposeTable.setEnabled(false);

	}

}
