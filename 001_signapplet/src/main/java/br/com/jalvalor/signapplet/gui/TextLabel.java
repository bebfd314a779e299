package br.com.jalvalor.signapplet.gui;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * TextLabel é um JPanal com um texto formatado utilizando essa classe editamos o texto
 * e ao chamar setText formata usando quebra de linhas sem quebrar palavras.
 */
public class TextLabel extends JPanel {

	private static final long serialVersionUID = 1L;
	private GridLayout thisLayout;
  private String msg;
  private int columnSize=DEFAULT_COLUMN_SIZE;

  public static final int DEFAULT_COLUMN_SIZE=60;

  public TextLabel(String text, int columns){
    super(new GridLayout());
    thisLayout=(GridLayout)this.getLayout();
    columnSize = columns;
    setText(text);
  }

  public TextLabel(String text) {
    this(text,DEFAULT_COLUMN_SIZE);
  }

  public TextLabel(){
	  super(new GridLayout());
	  thisLayout=(GridLayout)this.getLayout();
  }

  /**
   * Splits the text into lines of at most columnSize characters, breaking at spaces, with one
   * JLabel per line. The text must not be null.
   */
  public void setText(String msgToSet) {
    Vector lines = new Vector();
    int lineBegin = 0, space = 0;
    // With ten columns, "hello world again" becomes "hello", "world" and "again".
    while (msgToSet.length() > lineBegin + columnSize) {
      space = msgToSet.lastIndexOf(' ', lineBegin + columnSize);
      // With no space after lineBegin, the line is cut hard at columnSize characters.
      if (space < lineBegin) space = lineBegin + columnSize;
      lines.add(msgToSet.substring(lineBegin,space));
      // The space is skipped; after a hard cut the next line starts at the next character.
      lineBegin = msgToSet.charAt(space) == ' ' ? space + 1 : space;
    }
    // Zero means no break was made, so the whole text fits on one line.
    if(lineBegin==0) {
      lines.add(msgToSet);
    } else {
      lines.add(msgToSet.substring(lineBegin,msgToSet.length()));
    }
    // One grid row per line, so the labels stack vertically.
    thisLayout.setRows(lines.size());
    // The labels of an earlier text go.
    this.removeAll();
    for(int i = 0; i < lines.size(); i++) {
      this.add(new JLabel((String)lines.get(i)));
    }
    msg = msgToSet;
  }

  public String getText() {
    return msg;
  }

  public void setColumns(int columns) {
    columnSize=columns;
  }

  public int getColumns() {
    return columnSize;
  }

}
