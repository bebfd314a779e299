package br.com.jalvalor.signapplet.interfaces;

import java.util.List;

/**
 * Interface to manipulate params that applet call
 */
public interface ParamFactory {
    /**
     * Raw List; the element type is left to implementations.
     */
    List getParams();
}
