/*
 * Abstract GeneralGUI panel that hands its LayoutManager2 to the superclass. Each subclass must
 * implement setSignAndEncryptListener and getSelectedRow.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;
import br.com.jalvalor.signapplet.gui.interfaces.GeneralGUI;

import java.awt.LayoutManager2;

public abstract class AbstractSignAndEncryptPanel extends GeneralGUI
{

    public AbstractSignAndEncryptPanel(LayoutManager2 mgr)
    {
        super(mgr);
    }

    public abstract void setSignAndEncryptListener(SignAndEncryptListener signandencryptlistener);

    public abstract int getSelectedRow();
}
