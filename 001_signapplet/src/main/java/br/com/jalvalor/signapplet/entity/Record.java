package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.signapplet.images.LoadImages;

import javax.swing.ImageIcon;

/**
 * Base record with fields, a checked flag and byte sources.
 * 
 */
public abstract class Record {

	protected String[] fields = new String[]{};
	protected Boolean checked = new Boolean(false);

    protected ByteSource transformedBytes = null;
    
    protected ByteSource sourceBytes = null;
	
	/** Image icon */
	protected ImageIcon image = LoadImages.getImage("empty.png");
	
	protected Record(String[] fields, boolean checked) {
		// The array is copied, so later changes to the caller's array do not affect the record. A
		// null array throws.
		this.fields = fields.clone();
		this.checked = new Boolean(checked);
	}//cons
	
	protected Record() {
		this(new String[]{}, false);
	}//cons

	/**
	 * @return Returns the field at the given index.
	 */
	public String getField(int number) {
		// An index out of range throws. A record built with no arguments has no fields.
		return fields[number];
	}//getField
	
	/**
	 * @return Returns the checked.
	 */
	public Boolean getChecked() {
		return this.checked;
	}//getChecked

	/**
	 * @return Returns the image.
	 */
	public ImageIcon getImage() {
		return this.image;
	}//getImage

	/**
	 * @param checked The checked to set.
	 */
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}//setChecked

        public void setTransformedBytes( ByteSource trBytes ) {
            transformedBytes = trBytes;
        }
        
    public void close()
    {
        // Only a file-backed sourceBytes is closed. transformedBytes is not touched here.
        if( sourceBytes != null && sourceBytes instanceof FileByteSource )
        {
            ((FileByteSource)sourceBytes).close();
        }//if
    }//close
	
}//Record
