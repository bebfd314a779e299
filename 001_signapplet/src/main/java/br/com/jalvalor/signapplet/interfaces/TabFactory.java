package br.com.jalvalor.signapplet.interfaces;

import java.util.List;

/**
 * Interface to build visual tabs to show in the applet
 */
public interface TabFactory {
    /**
     * Raw List; callers must cast each element.
     */
    List getTabs();
}
