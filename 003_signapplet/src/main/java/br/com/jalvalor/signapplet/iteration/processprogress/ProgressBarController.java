/*
 * Drives a determinate, cancellable progress dialog from a count, in this order: startProcessBar
 * builds and shows the range, model and view; incrementBar moves the bar; closeProgressBar
 * finishes the model and waits for the hide.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.DefaultBoundedRangeModel;

public class ProgressBarController {
	
	private DefaultProcessProgressModel progressModel;
	private ProcessProgressView progressViewer;
	private DefaultBoundedRangeModel range;
	
	
	public void startProcessBar(String processName,String title,String message,int maxRange,ProcessProgressViewListener listener){
		
		// Value 0, extent 1, bounds 0 to maxRange, so maxRange must be at least 1 or the
		// constructor throws. The value tops out at maxRange - 1: with maxRange 100, setValue(100)
		// leaves 99.
		this.range = new DefaultBoundedRangeModel(0,1,0,maxRange);
		this.progressModel = new DefaultProcessProgressModel( processName,
							    		message,
							            true,
							            true,
							            ProcessProgressModel.DETERMINATE_MODE,
							            range );
					    
			this.progressViewer = new ProcessProgressView ( title,progressModel );
			
			    progressViewer.addProcessProgressViewListener ( listener );
			    progressViewer.showInNewThread (  );		
		
	}	
	
	/**
	 * Sets an absolute position, not a step.
	 */
	public void incrementBar(int value){		
		this.range.setValue(value);
	}
	
	/**
	 * Finishing the model hides the dialog through the view's model listener; this returns once it
	 * is hidden. Before startProcessBar, the fields are null.
	 */
	public void closeProgressBar(){
		this.progressModel.finishedOK();
		this.progressViewer.waitUntilHidden();
	}
	
    /**
     * Demo: reads the file named by args[0] in 65535-byte chunks, setting the bar to the running
     * byte total and pausing 200 ms per chunk.
     */
    public static void main( String args[] ) throws Exception {
    	
    	File f  = new File(args[0]);
    	FileInputStream fi = new FileInputStream(f);    	
    	byte[] buffer = new byte[65535];
    	int maxValue=(int)f.length();
    	
	    ProgressBarController bar=new ProgressBarController();	    
	    bar.startProcessBar("Process Name", "Title", "Mensagem", maxValue, new DefaultProcessProgressViewListener());
		
	    int len = fi.read(buffer);
		int total = 0;     	
		while ( len > 0 ) {
		    total += len;
		    bar.incrementBar(total);
		    len = fi.read(buffer);
		    Thread.sleep(200);
		}
		fi.close();
		bar.closeProgressBar();

    }
	
}
