package NCTR.util.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A dialog showing the progress of a long task; a worker thread posts its progress here, and the
 * changes are made on the event thread. Cancel only sets a flag that the worker reads.
 */
public class ProgressDialog extends JDialog {

	JLabel message = new JLabel(" ");
	JProgressBar bar = new JProgressBar();
	volatile boolean canceled;

	public ProgressDialog(Frame owner, String title) {
		super(owner, title, false);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				canceled = true;
			}
		});
		getContentPane().add(message, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		getContentPane().add(cancel, BorderLayout.SOUTH);
		pack();
	}

	public void postSetRange(final int min, final int max) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bar.setMinimum(min);
				bar.setMaximum(max);
			}
		});
	}

	public void post(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				message.setText(msg);
			}
		});
	}

	public void post(final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bar.setValue(value);
			}
		});
	}

	public boolean isCanceled() {
		return canceled;
	}
}
