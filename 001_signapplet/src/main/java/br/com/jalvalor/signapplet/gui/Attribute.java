/*
 * Name/value string pair fixed in the constructor, with no setters; ATTR_SITUACAO holds a shared
 * attribute name.
 */
package br.com.jalvalor.signapplet.gui;

public class Attribute
{

    public Attribute(String name, String value)
    {
        attrName = name;
        attrValue = value;
    }

    public String getAttrName()
    {
        return attrName;
    }

    public String getAttrValue()
    {
        return attrValue;
    }

    private String attrName;
    private String attrValue;
    public static String ATTR_SITUACAO = "Situacao";

}
