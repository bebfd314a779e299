/*
 * Base for the verify tab: a GeneralGUI panel built with a given layout that must also accept a
 * SignAndEncryptListener.
 */
package br.com.jalvalor.signapplet.gui.interfaces;

import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;

import java.awt.LayoutManager2;

/**
 * Interface that our verify tab must implement
 */
public abstract class VerifyAndDecryptGUI extends GeneralGUI {

    public VerifyAndDecryptGUI(LayoutManager2 layout) {
        super(layout);
    }

    public abstract void setSignAndEncryptListener(SignAndEncryptListener listener);

}
