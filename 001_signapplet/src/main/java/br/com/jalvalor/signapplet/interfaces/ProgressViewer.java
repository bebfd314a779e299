package br.com.jalvalor.signapplet.interfaces;

/**
 * Interface that allow you to change progress in visual mode
 */
public interface ProgressViewer {
    /**
     * Sets a message together with a value; the single-argument overload changes only the value.
     */
    void setProgress(String message, float minimum);
    void setProgress(float value);
    void setIndeterminateProgress(String message);
}
