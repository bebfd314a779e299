/*
 * Builds the verification screen: a record table with a checkbox column, a status icon column and
 * data columns set by parameters, plus verify, view and signatures buttons and an optional
 * configuration label. The table model keeps no data of its own and reads every cell from the
 * record list held in Parameters, so that list is the state shared with the controller. Buttons
 * pass the selected row or this panel to VerifyIterationController. Ticking a checkbox updates the
 * record and fires a model event, which TableChangeListener turns into enabled states for the
 * buttons. disableAllComponents and enableAllComponents save and restore those states through
 * componentStatus, and the listener keeps that map current even while the components are disabled.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;
import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord;
import br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI;
import br.com.jalvalor.signapplet.gui.renderer.DefaultRenderer;
import br.com.jalvalor.signapplet.gui.renderer.IconRenderer;
import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.iteration.VerifyIterationController;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamColumnCount;
import br.com.jalvalor.signapplet.util.param.ParamColumnName;
import br.com.jalvalor.signapplet.util.param.ParamNonSendableVerifiableRecord;
import br.com.jalvalor.signapplet.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.signapplet.util.param.ParamSignaturesButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamSignaturesButtonText;
import br.com.jalvalor.signapplet.util.param.ParamTokenOnly;
import br.com.jalvalor.signapplet.util.param.ParamVerifyButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamVerifyButtonText;
import br.com.jalvalor.signapplet.util.param.ParamViewButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamViewButtonText;
import br.com.jalvalor.signapplet.util.param.ParamViewGui;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class VerifyGUIPrincipal extends VerifyAndDecryptGUI {
  private static final long serialVersionUID = 1L;
  protected TableChangeListener tableChangeListener;
  protected JButton verifyButton;
  protected JButton viewButton;
  protected JButton signaturesButton;
  protected int checkBoxesCount=0;
  protected VerifyIterationController controller;
  /**
   * Maps each managed component to the enabled state that enableAllComponents will restore; the
   * components themselves are the keys.
   */
  protected Map componentStatus;
  /**
   * True between disableAllComponents and enableAllComponents; while it is set, table events
   * update componentStatus but leave the buttons untouched.
   */
  protected boolean disabledComponents;
  protected JLabel labelConfig;
  protected AppletTableModel tableModel;
  protected Parameters parameters;
  protected JTable table;

  protected static final String ACTIVE_ICON = "config2.gif";
  protected static final String DEFAULT_ICON = "config1.gif";

  /**
   * GUI padrão para a listagem dos registros.
   */
  public VerifyGUIPrincipal(VerifyIterationController controller, Parameters parameters) {
    super(new BorderLayout());

    this.parameters = parameters;
    this.controller = controller;
    tableModel= new AppletTableModel();
    // The controller gets the model so it can fire change events after it alters records.
    this.controller.setTableModel(tableModel);
    componentStatus = new Hashtable();

    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JPanel tablePanel = new JPanel(new BorderLayout());

    table = new JTable(tableModel);
    table.getTableHeader().setReorderingAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Column 1 declares ImageIcon as its class, so status icons use IconRenderer; data columns
    // whose row 0 value is a String use DefaultRenderer.
    table.setDefaultRenderer(ImageIcon.class, new IconRenderer(false));
    table.setDefaultRenderer(String.class, new DefaultRenderer());
    table.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {
        // Only a double click opens the envelope status; a single click just selects, and
        // SINGLE_SELECTION allows one selected row at most.
        if (e.getClickCount() > 1) {
        	final int row = table.getSelectedRow();
        	controller.showEnvelopeStatus(row);
        }
      }
      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
    });

    // This must come after the table is built at 167, because the listener's constructor registers
    // itself on table.getModel() through the outer instance.
    tableChangeListener = new TableChangeListener();

    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    tablePanel.add(scrollPane, BorderLayout.CENTER);

    // Columns 0 and 1 hold the model's checkbox and status icon, so they are capped narrow and the
    // data columns share the remaining width.
    table.getColumnModel().getColumn(0).setMaxWidth(20);
    table.getColumnModel().getColumn(1).setMaxWidth(45);

    JComponent centerComponent = null;
    JPanel lowerPanel;
    String buttonText;
    String buttonHelp;

    // Botão de Verificação de arquivos selecionados
    buttonText = (String)this.parameters.getParameter(new ParamVerifyButtonText());
    buttonHelp = (String)this.parameters.getParameter(new ParamVerifyButtonHelp());
    verifyButton = new JButton(buttonText, LoadImages.getImage("view.png"));
    verifyButton.setToolTipText(buttonHelp);
    // All three buttons start disabled; only TableChangeListener enables them, once a model event
    // arrives.
    verifyButton.setEnabled(false);
    verifyButton.setHorizontalAlignment(SwingConstants.CENTER);
    verifyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // No row is passed here; the controller receives this panel, which exposes
        // getSelectedRecord.
        controller.verifyRecords(VerifyGUIPrincipal.this, false);
      }
    });
    verifyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    verifyButton.setVerticalTextPosition(SwingConstants.CENTER);
    verifyButton.setFont(new Font("Dialog", Font.PLAIN, 10));

    buttonsPanel.add(verifyButton);

    // Botão de Visualização do arquivo selecionado
    buttonText = (String)this.parameters.getParameter(new ParamViewButtonText());
    buttonHelp = (String)this.parameters.getParameter(new ParamViewButtonHelp());
    viewButton = new JButton(buttonText, LoadImages.getImage("view.png"));
    viewButton.setToolTipText(buttonHelp);
    viewButton.setEnabled(false);
    viewButton.setHorizontalAlignment(SwingConstants.CENTER);
    viewButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    viewButton.setVerticalTextPosition(SwingConstants.CENTER);
    viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // getSelectedRow returns -1 when nothing is selected; in that case a localized error is
        // shown instead of calling the controller.
        if (table.getSelectedRow() >= 0) {
          controller.viewRecord(table.getSelectedRow());
        } else {
          GUIServices.getInstance().getMessage().showMessageError(
        	AppletResourceBundle.getInstance().getString("SELECT_A_RECORD_MESSAGE"),
            AppletResourceBundle.getInstance().getString("ERROR"));
        }
      }
    });
    viewButton.setFont(new Font("Dialog", Font.PLAIN, 10));

    buttonsPanel.add(viewButton);

    // Botão de assinaturas do arquivo selecionado
    buttonText = (String)this.parameters.getParameter(new ParamSignaturesButtonText());
    buttonHelp = (String)this.parameters.getParameter(new ParamSignaturesButtonHelp());
    signaturesButton = new JButton(buttonText, LoadImages.getImage("signatures.png"));
    signaturesButton.setToolTipText(buttonHelp);
    signaturesButton.setEnabled(false);
    signaturesButton.setHorizontalAlignment(SwingConstants.CENTER);
    signaturesButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    signaturesButton.setVerticalTextPosition(SwingConstants.CENTER);

    signaturesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Unlike the view button, this one does no selection check, so the row goes to the
        // controller as is, -1 included.
        controller.viewSignatures(VerifyGUIPrincipal.this, table.getSelectedRow());
      }
    });

    signaturesButton.setFont(new Font("Dialog", Font.PLAIN, 10));

    buttonsPanel.add(signaturesButton);
    
    ResourceBundle bundle = AppletResourceBundle.getInstance();

    // Parte para colocação do Botão de Configuração
    labelConfig = new JLabel(LoadImages.getImage("config1.png"));
    labelConfig.setToolTipText(bundle.getString("CONFIGURE_APPLET"));
    labelConfig.addMouseListener(new VerifyGUIPrincipal.ConfigButtonListener(this));
    labelConfig.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    lowerPanel = new JPanel (new BorderLayout());
    lowerPanel.add(buttonsPanel, BorderLayout.CENTER);

    // The label is created and listened to in every case, and disableAllComponents tracks it, but
    // it is only placed on screen when ParamTokenOnly is false.
    if(!((Boolean)this.parameters.getParameter(new ParamTokenOnly())).booleanValue()) {
      lowerPanel.add(labelConfig, BorderLayout.EAST);
    }

    // Parte de colocação das Componentes de tela
     add(lowerPanel, BorderLayout.SOUTH);
     add(tablePanel, BorderLayout.CENTER);

    // Caso não se deseje a visualizacao da tabela, ela fica oculta.
    if (!((Boolean)parameters.getParameter(new ParamViewGui())).booleanValue()) {
      setVisible(false);
    }
  }

  /**
   * Matches the table row by position in the list under ParamNonSendableVerifiableRecord, while
   * the table's own rows come from ParamSendableSignableRecords. Returns null when no row is
   * selected.
   */
  public VerifiableAndDecryptableRecord getSelectedRecord(){
    VerifiableAndDecryptableRecord record=null;

	  int row = table.getSelectedRow();
    if (row!=-1) {
      record = (VerifiableAndDecryptableRecord)((List)parameters.getParameter(new ParamNonSendableVerifiableRecord())).get(row);
    }

    return record;
  }

  /**
   * Saves each component's current enabled state before turning it off, so that
   * enableAllComponents can put it back. signaturesButton is not saved here, but it is in the map
   * once TableChangeListener has run, and then it is disabled too.
   */
  public void disableAllComponents() {
    disabledComponents=true;

	  if (verifyButton != null) {
      componentStatus.put(verifyButton, new Boolean(verifyButton.isEnabled()));
    }
    if (viewButton != null) {
      componentStatus.put(viewButton, new Boolean(viewButton.isEnabled()));
    }

    if (labelConfig != null) {
      componentStatus.put(labelConfig, new Boolean(labelConfig.isEnabled()));
    }

    if (table != null) {
      componentStatus.put(table, new Boolean(table.isEnabled()));
    }

    // Disables every key in the map, entries added earlier by TableChangeListener included.
    for(Iterator it = componentStatus.keySet().iterator(); it.hasNext();){
      ((JComponent)it.next()).setEnabled(false);
    }
  }

  /**
   * Restores each saved state rather than enabling everything, so the buttons come back as
   * TableChangeListener last computed them. For example, if no checked record is unverified,
   * verifyButton stays disabled.
   */
  public void enableAllComponents() {
	disabledComponents=false;

    for (Iterator i=componentStatus.entrySet().iterator(); i.hasNext();){
    	Entry mapEntry = (Entry)i.next();
	    ((JComponent)mapEntry.getKey()).setEnabled(((Boolean)mapEntry.getValue()).booleanValue());
    }
  }

  public void notifyRecordChangeEvent() {
    // A full data-changed event redraws every row and also reaches TableChangeListener, which
    // recomputes the buttons.
    tableModel.fireTableDataChanged();
  }

  /*
   * @see br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI#encryptDocument()
   */
  public boolean encryptDocument() {
    // This panel only verifies, so it never asks to sign or encrypt; getRecipientList and
    // signDocument answer in the same way.
    return false;
  }

  /*
   * @see br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI#getRecipientList()
   */
  public X509CertificateImpl[] getRecipientList() {
    return null;
  }

  /*
   * @see br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI#setSignAndEncryptListener(br.com.jalvalor.signapplet.entity.SignAndEncryptListener)
   */
  public void setSignAndEncryptListener(SignAndEncryptListener controller) {
    // Nao trata nada
  }

  /*
   * @see br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI#signDocument()
   */
  public boolean signDocument() {
    return false;
  }

  protected class TableChangeListener implements TableModelListener {

    public TableChangeListener() {
      VerifyGUIPrincipal.this.table.getModel().addTableModelListener(this);
    }

    /**
     * Scans the same list that the table shows and looks only at checked records. Example: one
     * checked record that is verified and signed plus one that is unverified and not visible gives
     * verify true, signatures true and view false.
     */
    public void tableChanged(TableModelEvent evt) {
      boolean isVerifyEnabled = false;
      boolean isViewEnabled = false;
      boolean isSignaturesEnabled = false;

      for (Iterator it = ((List)parameters.getParameter(new ParamSendableSignableRecords())).iterator(); it.hasNext();) {
        VerifiableAndDecryptableRecord record = (VerifiableAndDecryptableRecord)it.next();
		if (record.getChecked()) {
          boolean verified = record.isVerified();
          // A record that has no result yet cannot enable the signatures button.
          if (record.getVerificationAndDecryptionResult()!=null && record.getVerificationAndDecryptionResult().isSigned()) {
            isSignaturesEnabled=true;
          }
          if (!verified) {
            isVerifyEnabled = true;
          }
          if (record.isVisible()) {
            isViewEnabled = true;
          }
        }
      }
      // These values are stored even while the components are enabled, so a later
      // enableAllComponents restores these values and not older ones.
      componentStatus.put(verifyButton, new Boolean(isVerifyEnabled));
      componentStatus.put(viewButton, new Boolean(isViewEnabled));
      componentStatus.put(signaturesButton, new Boolean(isSignaturesEnabled));

      // While the components are disabled, the buttons stay off and the new states wait in
      // componentStatus.
      if (!disabledComponents){
	      verifyButton.setEnabled(isVerifyEnabled);
	      viewButton.setEnabled(isViewEnabled);
	      signaturesButton.setEnabled(isSignaturesEnabled);
      }
    }
  }

  protected class ConfigButtonListener extends MouseAdapter {
    private Border emptyBorder;
    private ImageIcon activeIcon;
    private ImageIcon defaultIcon;
    private Border etchedBorder;

    public ConfigButtonListener(VerifyGUIPrincipal gui) {
      activeIcon = LoadImages.getImage("config2.png");
      defaultIcon = LoadImages.getImage("config1.png");
      etchedBorder = BorderFactory.createEtchedBorder();
      emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    }

    /**
     * A click opens the applet configuration dialog; hovering only changes how the label looks.
     */
    public void mouseClicked(MouseEvent e) {
      GUIServices.getInstance().getAppletConfiguration().showGUIConfiguration();
    }

    /**
     * Hovering swaps in the active icon and an etched border, so the label looks like a button.
     */
    public void mouseEntered(MouseEvent e) {
      labelConfig.setIcon(activeIcon);
      labelConfig.setBorder(etchedBorder);
    }

    /**
     * Leaving restores the icon and the 2-pixel empty border set when the label was built.
     */
    public void mouseExited(MouseEvent e) {
      labelConfig.setIcon(defaultIcon);
      labelConfig.setBorder(emptyBorder);
    }
  }

  /**
   * Every call reads the parameter list afresh, so the row count and cells always match the
   * current list. Column 0 is the checked flag, column 1 is the status image, and any column n
   * from 2 upward is the record's field n−2.
   */
  protected class AppletTableModel extends AbstractTableModel {
	  private static final long serialVersionUID = 1L;


	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Only the checkbox column is written and other edits are ignored, which matches
      // isCellEditable.
      if (columnIndex == 0) {
        ((Record)((List)parameters.getParameter(new ParamSendableSignableRecords())).get(rowIndex)).setChecked(((Boolean)aValue).booleanValue());
        // The cell event notifies TableChangeListener, which recomputes the buttons from the new
        // checked flag.
        tableModel.fireTableCellUpdated(rowIndex, columnIndex);
      }
    }

    public Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return Boolean.class;

        case 1:
          return ImageIcon.class;

        default:
          // A data column's class is taken from row 0's value, so it needs at least one row with a
          // non-null value in that column.
          return getValueAt(0, columnIndex).getClass();
      }
    }

    public int getColumnCount() {
      // Two fixed columns plus the configured count; a count of 3 gives 5 columns, with indices 2
      // to 4 holding data.
      return ((Integer)parameters.getParameter(new ParamColumnCount())).intValue() + 2;
    }

    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return " ";

        case 1:
          return (AppletResourceBundle.getInstance().getString("STATUS"));

        default:
          // Names are shifted by the two fixed columns; column 4 reads name index 2.
          return ((String[])parameters.getParameter(new ParamColumnName()))[columnIndex - 2];
      }
    }

    public int getRowCount() {
      return ((List)parameters.getParameter(new ParamSendableSignableRecords())).size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      Object cellValue = null;
      Record record = (Record)((List)parameters.getParameter(new ParamSendableSignableRecords())).get(rowIndex);

      switch (columnIndex) {
        case 0:
          cellValue = record.getChecked();
          break;

        case 1:
          cellValue = record.getImage();
          break;

        default:
          // The same shift applies: column 2 reads field 0.
          cellValue = record.getField(columnIndex - 2);
      }
      return cellValue;
    }

    /**
     * Only column 0, whose class is Boolean, is editable, so JTable shows it as a checkbox that
     * the user can toggle.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        return true;
      } else {
        return false;
      }
    }
  }
}
