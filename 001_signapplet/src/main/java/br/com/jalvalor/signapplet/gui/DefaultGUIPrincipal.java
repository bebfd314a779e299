/*
 * Builds the applet's main Swing panel: a single-selection document table over the listener's
 * table model, plus a button bar whose buttons, texts, icons and visibility come from the applet
 * parameters. All actions go to the SignAndEncryptListener. setSignAndEncryptListener must be
 * called first, because it stores the listener and its model and only then builds the components.
 * Button availability is recomputed by checkButtons after each table-model change or toggle click,
 * and by the row-selection listener for View and Remove. Each computed enabled state is also
 * stored in componentStatus, so disableAllComponents and enableAllComponents can freeze the panel
 * and later restore the latest states.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.AbstractApplet;
import br.com.jalvalor.signapplet.entity.LocalRecord;
import br.com.jalvalor.signapplet.entity.RemoteRecord;
import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.gui.implementation.DefaultRecipientList;
import br.com.jalvalor.signapplet.gui.renderer.DefaultRenderer;
import br.com.jalvalor.signapplet.gui.renderer.IconRenderer;
import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamAddButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamAddButtonText;
import br.com.jalvalor.signapplet.util.param.ParamAllowAddFiles;
import br.com.jalvalor.signapplet.util.param.ParamAllowViewFiles;
import br.com.jalvalor.signapplet.util.param.ParamAutoCommit;
import br.com.jalvalor.signapplet.util.param.ParamEncodeButtonText;
import br.com.jalvalor.signapplet.util.param.ParamEncryptButtonText;
import br.com.jalvalor.signapplet.util.param.ParamEncryptFunction;
import br.com.jalvalor.signapplet.util.param.ParamMode;
import br.com.jalvalor.signapplet.util.param.ParamRecipientButtonText;
import br.com.jalvalor.signapplet.util.param.ParamRemoveButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamRemoveButtonText;
import br.com.jalvalor.signapplet.util.param.ParamSendButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamSendButtonText;
import br.com.jalvalor.signapplet.util.param.ParamSignButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamSignButtonText;
import br.com.jalvalor.signapplet.util.param.ParamSignFunction;
import br.com.jalvalor.signapplet.util.param.ParamTokenOnly;
import br.com.jalvalor.signapplet.util.param.ParamViewButtonHelp;
import br.com.jalvalor.signapplet.util.param.ParamViewButtonText;
import br.com.jalvalor.signapplet.util.param.ParamViewGui;
import br.com.jalvalor.signapplet.util.param.ParamViewRecipientButton;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** 
 * Esta classe contém a implementação DEFAULT da interface gráfica do applet. 
 * Abstrair esta classe para possibilitar a criação de outros tipos de 
 * GUI - CLI, por exemplo.
 */
public class DefaultGUIPrincipal extends AbstractSignAndEncryptPanel {
  
  private static final long serialVersionUID = 1L;

  //Contém uma implementação de SignAndEncryptListener
	protected SignAndEncryptListener listener;
  	
	//Contém uma implementação de TableChangeListener
	protected TableChangeListener tableChangeListener;
  
	protected JButton addButton,
    				encodeButton,
    				recipientButton;
	/**
	 * Toggle states are read by encodeMarked and encodeAndSendMarked to tell the listener whether
	 * to sign and/or encrypt, and by checkButtons, which disables encode and send when neither
	 * toggle is selected.
	 */
	protected JToggleButton encryptButton;
	protected JToggleButton signButton;
	protected JButton sendButton,
    				removeButton,
    				viewButton;
	
	protected int checkBoxesCount = 0;
	/**
	 * Maps each managed component to its last computed enabled state as a Boolean. It is created
	 * in initComponents, filled by disableAllComponents, checkButtons and the row-selection
	 * listener, and replayed by enableAllComponents.
	 */
	protected Map componentStatus; 
	/**
	 * While true, state changes are only recorded in componentStatus and not applied to the
	 * components, so a frozen panel stays frozen until enableAllComponents.
	 */
	protected boolean disabledComponents; 
	protected JLabel labelConfig;
	protected AppletTableModel tableModel;
	protected JTable table;
	protected GUIRecipientSelection guiRecipientSelection;
	/**
	 * Icon shown on the configuration label while the mouse is over it; DEFAULT_ICON is shown
	 * otherwise.
	 */
	protected final static String ACTIVE_ICON = "config2.png";
	protected final static String DEFAULT_ICON = "config1.png";
  
  /**
   * Source of every button text, help text and feature switch read in initComponents; each lookup
   * passes a new parameter object as the key.
   */
  private Parameters parameters = Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE);
  
  /** 
   * Constrói uma nova instância de <code>DefaultGUIPrincipal</code>.
   * Os componentes só são criados ao setar o SignAndEncryptListener.
   */
  public DefaultGUIPrincipal() {
    // Only the layout is set here; the table and buttons need the listener's model, so they are
    // built later, in setSignAndEncryptListener.
    super(new BorderLayout());
  }  
  

  /**
   * Inicializa os componentes
   */
  private void initComponents() {
	  
	  // The recipient dialog is obtained here and shown by RecipientButtonListener.
	  guiRecipientSelection = DefaultRecipientList.getInstance().getGUIRecipientSelection();
	  componentStatus = new Hashtable();
	  
	  JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	  JPanel tablePanel = new JPanel(new BorderLayout());
	  
	  // constroi a tabela com a lista de arquivos
	  table = new JTable(tableModel);
	  // Single selection keeps getSelectedRow and the listener's selected record pointing at one
	  // row, which the View and Remove listeners rely on.
	  table.getTableHeader().setReorderingAllowed(false);
	  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  table.getSelectionModel().addListSelectionListener(
			  new TableRowSelectionListener());
	  
	  // JTable chooses a default renderer by the class the model reports for each column, so icon
	  // columns use IconRenderer and text columns use DefaultRenderer.
	  table.setDefaultRenderer(
			  ImageIcon.class, new IconRenderer(true));
	  table.setDefaultRenderer(String.class, new DefaultRenderer());
	  
	  // Must come after the table is created: the constructor calls table.getModel() to register
	  // itself.
	  tableChangeListener = new TableChangeListener();	 

	  JScrollPane scrollPane = new JScrollPane(table);
	  scrollPane.setHorizontalScrollBarPolicy(
			  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	  tablePanel.add(scrollPane, BorderLayout.CENTER);
	  // Width limits assume the model has at least two columns; the first two are kept narrow.
	  table.getColumnModel().getColumn(0).setMaxWidth(20);
	  table.getColumnModel().getColumn(1).setMaxWidth(50);
	

	  String encodeText, 
	  recipientButtonText,
	  encryptButtonText,
	  signButtonText,
	  signHelp;
	  encodeText = recipientButtonText = encryptButtonText =
	    signButtonText = signHelp = null;

	  //Pega os textos para mostrar nos botões
	  encodeText = (String)parameters.getParameter(new ParamEncodeButtonText());
	  recipientButtonText = (String)parameters.getParameter(new ParamRecipientButtonText());
	  encryptButtonText = (String)parameters.getParameter(new ParamEncryptButtonText());
	  signButtonText = (String)parameters.getParameter(new ParamSignButtonText());
	  signHelp = (String)parameters.getParameter(new ParamSignButtonHelp());
	  

	  encodeButton = new JButton(encodeText, LoadImages.getImage("encode.png"));
	  recipientButton = new JButton(recipientButtonText, LoadImages.getImage("recipient.png"));
	  recipientButton.addActionListener(new RecipientButtonListener());

	  // Toggle buttons keep a selected state, which later chooses whether the listener signs,
	  // encrypts or does both.
	  encryptButton = new JToggleButton(encryptButtonText, LoadImages.getImage("encrypt.png"));
	  signButton = new JToggleButton(signButtonText, LoadImages.getImage("sign.png"));
	  encryptButton.addActionListener(new EncryptAndSignListener());
	  signButton.addActionListener(new EncryptAndSignListener());
	  
	  // cria o botão "Encode" de geração do envelope
	  encodeButton.setToolTipText(signHelp);
	  // Encode starts disabled and is enabled only by checkButtons once a checked, unsigned record
	  // exists.
	  encodeButton.setEnabled(false);
	  encodeButton.setHorizontalAlignment(SwingConstants.CENTER);
	  // With auto-commit on, the single encode button both encodes and sends, and the separate
	  // send button is never added to the panel.
	  if ( ((Boolean)parameters.getParameter(new ParamAutoCommit())).booleanValue()) {
	    encodeButton.addActionListener(new EncodeSendButtonListener());
	  } else {
	    encodeButton.addActionListener(new EncodeButtonListener());
	  }    
	  
	  encodeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	  encodeButton.setVerticalTextPosition(SwingConstants.CENTER);
	  encodeButton.setFont(new Font("Dialog", Font.PLAIN, 10));
	
	  String addText, addHelp;
      addText = addHelp = null;
      
      addText = (String)parameters.getParameter(new ParamAddButtonText());
      addHelp = (String)parameters.getParameter(new ParamAddButtonHelp());
      addButton = new JButton(addText,
                              LoadImages.getImage("add.png"));

      addButton.setToolTipText(addHelp);
      addButton.setHorizontalAlignment(SwingConstants.CENTER);
      addButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      addButton.setVerticalTextPosition(SwingConstants.CENTER);
      addButton.addActionListener(new AddButtonListener());
      addButton.setFont(new Font("Dialog", Font.PLAIN, 10));
      
      String sendText, sendHelp;
      sendText = sendHelp = null;
      
	  // inicializa botão "Send" para enviar arquivos
      sendText = (String)parameters.getParameter(new ParamSendButtonText());
      sendHelp = (String)parameters.getParameter(new ParamSendButtonHelp());

      sendButton = new JButton(sendText,
                 LoadImages.getImage("send.png"));
      sendButton.setToolTipText(sendHelp);
      sendButton.setEnabled(false);
      sendButton.setHorizontalAlignment(SwingConstants.CENTER);
      sendButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      sendButton.setVerticalTextPosition(SwingConstants.CENTER);
      sendButton.addActionListener(new SendButtonListener());
      sendButton.setFont(new Font("Dialog", Font.PLAIN, 10));

      String viewText, viewHelp;
      viewText = viewHelp = null;
      
	  // inicializa botão "View" para visualizar arquivos
      viewText = (String)parameters.getParameter(new ParamViewButtonText());
      viewHelp = (String)parameters.getParameter(new ParamViewButtonHelp());

      viewButton = new JButton(viewText,
               LoadImages.getImage("view.png"));
      viewButton.setToolTipText(viewHelp);
      viewButton.setEnabled(false);
      viewButton.setHorizontalAlignment(SwingConstants.CENTER);
      viewButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      viewButton.setVerticalTextPosition(SwingConstants.CENTER);
      viewButton.addActionListener(new ViewButtonListener());
      viewButton.setFont(new Font("Dialog", Font.PLAIN, 10));
      
      String removeText, removeHelp;
      removeText = removeHelp = null;
      
	  // inicializa o botão "Remove" para remover arquivos
      removeText = (String)parameters.getParameter(new ParamRemoveButtonText());
      removeHelp = (String)parameters.getParameter(new ParamRemoveButtonHelp());

      removeButton = new JButton(removeText,
                 LoadImages.getImage("remove.png"));
      removeButton.setToolTipText(removeHelp);
      removeButton.setEnabled(false);
      removeButton.setHorizontalAlignment(SwingConstants.CENTER);
      removeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      removeButton.setVerticalTextPosition(SwingConstants.CENTER);
      removeButton.addActionListener(new RemoveButtonListener());
      removeButton.setFont(new Font("Dialog", Font.PLAIN, 10));
      
      // Verifica se deve habilitar os botões de Criptografar / Assinar de acordo com o modo de execução
      if ( ( ((Boolean)parameters.getParameter(new ParamSignFunction())).booleanValue() ) &&
           ( ((Boolean)parameters.getParameter(new ParamEncryptFunction())).booleanValue() )    ){
    	  buttonsPanel.add(signButton);
    	  buttonsPanel.add(encryptButton);
    	  if ( ((Boolean)parameters.getParameter(new ParamViewRecipientButton())).booleanValue() ) {
    		  buttonsPanel.add(recipientButton);
    	  }
      } else {
    	  if ( ((Boolean)parameters.getParameter(new ParamSignFunction())).booleanValue() ) {
    		  encodeButton.setText(signButton.getText());
    		  encodeButton.setIcon(signButton.getIcon());
    		  signButton.setSelected(true);
    		  encryptButton.setSelected(false);
    	  } else if ( ((Boolean)parameters.getParameter(new ParamEncryptFunction())).booleanValue() ) {
			  // Encryption needs recipients, so the recipient button is always shown in
			  // encrypt-only mode; in the combined mode it depends on a separate parameter.
			  buttonsPanel.add(recipientButton);
    		  encodeButton.setText(encryptButton.getText());
    		  encodeButton.setIcon(encryptButton.getIcon());
    		  signButton.setSelected(false);
    		  encryptButton.setSelected(true);
    	  }
      }

      if ( ((Boolean)parameters.getParameter(new ParamAllowViewFiles())).booleanValue() ) {
    	  buttonsPanel.add(viewButton);
      }
      // The encode button is always added; add, remove, view and send depend on their parameters.
      buttonsPanel.add(encodeButton);
      if ( ((Boolean)parameters.getParameter(new ParamAllowAddFiles())).booleanValue() ) {
    	  buttonsPanel.add(addButton);
    	  buttonsPanel.add(removeButton);
      }
	  if ( !((Boolean)parameters.getParameter(new ParamAutoCommit())).booleanValue() ) {
	      buttonsPanel.add(sendButton);
	  } else {
		  // Merges the send text into the encode button. For example, texts "Assinar" and "Enviar"
		  // become "Assinar & Enviar", while an empty text on either side leaves just the other
		  // one. Tooltips are merged the same way below.
		  String text1 = encodeButton.getText();
		  String text2 = sendButton.getText();
		  if ("".equals(text1)) {
			  encodeButton.setText(text2);
		  } else if ("".equals(text2)) {
			  encodeButton.setText(text1);
		  } else {
			  encodeButton.setText(text1 + " & " + text2);
		  }
	      text1 = encodeButton.getToolTipText();
	      text2 = sendButton.getToolTipText();
		  if ("".equals(text1)) {
			  encodeButton.setToolTipText(text2);
		  } else if ("".equals(text2)) {
			  encodeButton.setToolTipText(text1);
		  } else {
			  encodeButton.setToolTipText(text1 + " & " + text2);
		  }
		  encodeButton.setIcon(LoadImages.getImage("signsend.png"));
	  }

	  ResourceBundle resBundle = AppletResourceBundle.getInstance();
	  
      labelConfig = new JLabel(LoadImages.getImage(DEFAULT_ICON));
      labelConfig.setToolTipText(resBundle.getString("CONFIGURE_APPLET"));
      labelConfig.addMouseListener(new ConfigButtonListener(this));
      labelConfig.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

	  JPanel bottomPane = new JPanel(new BorderLayout());
	  bottomPane.add(buttonsPanel, BorderLayout.CENTER);
	  
	  // The configuration label is left out when the token-only parameter is on, so the
	  // configuration dialog cannot be reached from this panel.
	  if ( !((Boolean)parameters.getParameter(new ParamTokenOnly())).booleanValue() ) {
		  bottomPane.add(labelConfig, BorderLayout.EAST);
	  }
	  
	  add(bottomPane, BorderLayout.SOUTH);  
	  add(tablePanel, BorderLayout.CENTER);
	  // define se o applet deve ou não ser exibido
      Integer mode = (Integer)parameters.getParameter(new ParamMode());
      boolean viewGUI = ((Boolean)parameters.getParameter(new ParamViewGui())).booleanValue(); 
      // The panel is hidden in the no-view mode or when the view-GUI parameter is off; the
      // components are still built, so the listener can use the table model and the button logic.
      if (mode.equals(ParamMode.NO_VIEW_RECEIVE_SIGN_SEND_MODE) ||
    		  (! viewGUI) ) {
        setVisible(false);
      }
      
	  // Runs after all components exist.
	  Util.installSystemLookAndFeel();      
  }
  
  /**
   * Freezes the panel. It snapshots each existing component's current enabled state into
   * componentStatus, then disables every component in the map. While frozen, checkButtons and the
   * selection listener update only the map, so enableAllComponents later applies their newest
   * results. A second call before enableAllComponents would record the already-disabled states and
   * lose the earlier ones.
   */
  public void disableAllComponents() {
    disabledComponents = true;
    if (addButton != null) {
    	componentStatus.put(addButton, new Boolean(addButton.isEnabled()));
    }
    if (encodeButton != null) {
    	componentStatus.put(encodeButton, new Boolean(encodeButton.isEnabled()));
    }
    if (sendButton != null) {
    	componentStatus.put(sendButton, new Boolean(sendButton.isEnabled()));
    }
    if (removeButton != null) {
    	componentStatus.put(removeButton, new Boolean(removeButton.isEnabled()));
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
    
    Iterator iter = componentStatus.keySet().iterator(); 
    while (iter.hasNext()) {
      JComponent comp = (JComponent)iter.next();
      comp.setEnabled(false);
    }
  }
  
  /**
   * Restores each component in componentStatus to its stored state and clears the frozen flag, so
   * later state changes are applied directly again.
   */
  public void enableAllComponents() {
	    disabledComponents = false;
	    Iterator iter = componentStatus.entrySet().iterator(); 
	    while (iter.hasNext()) {
	      Map.Entry entry = (Map.Entry)iter.next();  
	      JComponent comp = (JComponent)entry.getKey();
	      Boolean status = (Boolean)entry.getValue();
	      comp.setEnabled(status.booleanValue());
	    }
	  }
  
  /**
   * Notifica ao objeto graphics que houve uma alteração na
   * tabela de arquivos, para que a tabela seja redesenhada.
   */
  public void notifyRecordChangeEvent() {
    // Full data-change event: TableChangeListener reacts by calling checkButtons, and JTable also
    // clears its selection on this event, which triggers the row-selection listener.
    tableModel.fireTableDataChanged();
  }
  

  /**
   * Usado para gerar um envelopamento e enviar.
   */
  private void encodeAndSendMarked() {

    // Toggle states are copied to the listener before the action, so the listener acts on the
    // choice shown on screen at the time of the click.
    listener.setSignDocument(signButton.isSelected());
    listener.setEncryptDocument(encryptButton.isSelected());
    
    listener.encodeAndSendMarkedDocuments();
  
  }

  /** 
   * Listener para o botão Add.
   */
  protected class AddButtonListener implements ActionListener {	  	  
    
      public void actionPerformed(ActionEvent e) {
          // Choosing and adding files is left to the listener; the table refreshes through its
          // model events.
          listener.addFiles();
      }
  }
  
  /**
   * Usado para gerar um envelopamento.
   */
  private void encodeMarked() {

    // Same order as in encodeAndSendMarked: flags first, then the action, which only encodes
    // without sending.
    listener.setSignDocument(signButton.isSelected());
    listener.setEncryptDocument(encryptButton.isSelected());
    
    listener.encodeMarkedDocuments();
  
  }


  /**
   * Listener para o botão "Encode".
   */
  protected class EncodeButtonListener implements ActionListener {  
        
      public void actionPerformed(ActionEvent e) {
        encodeMarked();
      }
  }
  
  /**
   * Listener para o botão "Gerar envelope e enviar".
   */
  protected class EncodeSendButtonListener implements ActionListener {
        
      public void actionPerformed(ActionEvent e)   {
        encodeAndSendMarked();
      }
  }
  
  /**
   * Listener para o botão "Encrypt and Sign".
   */
  protected class EncryptAndSignListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {
          // Clicking either toggle can change whether any operation is selected, which decides
          // whether encode and send may be enabled.
          checkButtons();
      }
  } 
  
  /** 
   * Listener para o botão "Destinatários".
   */
  protected class RecipientButtonListener implements ActionListener {
        
      public void actionPerformed(ActionEvent e) {
          
          // Centered each time before showing, so the recipient dialog opens in the middle of the
          // screen however often it is reopened.
          Util.centerOnScreen(guiRecipientSelection);
          guiRecipientSelection.setVisible(true);
          
      }
  }
  
  /**
   * Envia documentos marcados.
   */
  private void sendDocuments() {
     
    // Which documents are sent is decided by the listener; checkButtons enables this button only
    // while a checked record is signed but not yet sent.
    listener.sendDocuments();
     
  }   

  /**
   * Seta o objeto SignAndEncryptListener neste painel. O objeto 
   * SignAndEncryptListener informa eventos que ocorrem na tabela
   * de arquivos. Os componentes do painel são inicializados a partir
   * deste objeto.
   * 
   * @param listener objeto SignAnEncryptListener que deve tratar as ações realizadas neste painel
   */
  public void setSignAndEncryptListener(SignAndEncryptListener listener) {
    this.listener = listener;
    // The model must be an AppletTableModel; it is stored before initComponents because the table
    // is built on it.
    this.tableModel = (AppletTableModel)this.listener.getTableModel();
    // Each call builds and adds a full new set of components to this panel.
    initComponents();
  }
  
/** 
 * Listener para o botão "Remover".
 */
protected class RemoveButtonListener implements ActionListener {
  
    public void actionPerformed(ActionEvent e) {        	
    	// Returns -1 when nothing is selected; otherwise the view row index is passed straight to
    	// the listener.
    	int rowIndex = table.getSelectedRow();
    	if ( rowIndex == -1 ) { // nenhuma linha selecionada
    		return;
    	}
    	listener.removeDocument(rowIndex);             	
    } 
}

/** 
 * Listener para o botão "Enviar".
 */
protected class SendButtonListener implements ActionListener {  
    
    public void actionPerformed(ActionEvent e) {
        sendDocuments();
    }
}  
  
  /** 
   * Retorna o indíce da linha que está selecionada na
   * tabela.
   * 
   * @return -1 <br>
   *      índice do linha selecionada
   */      
  public int getSelectedRow() {
    // Returns -1 when no row is selected.
    return table.getSelectedRow();
  }        

  /**
   * Gives hover feedback on the configuration label by swapping the icon and the border, and opens
   * the configuration on click.
   */
  protected class ConfigButtonListener extends MouseAdapter {

    private Border    emptyBorder;
    private ImageIcon activeIcon, defaultIcon;
    private Border    etchedBorder;

    public ConfigButtonListener(DefaultGUIPrincipal container) {
        activeIcon = LoadImages.getImage(ACTIVE_ICON);
        defaultIcon = LoadImages.getImage(DEFAULT_ICON);
        etchedBorder = BorderFactory.createEtchedBorder();
        // Same empty border as the label's initial one, so mouseExited returns the label to
        // exactly its starting look.
        emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    }

    public void mouseClicked(MouseEvent e) {
        listener.showConfiguration();
    }

    public void mouseEntered(MouseEvent e) {
        labelConfig.setIcon(activeIcon);
        // An etched border has 2-pixel insets, the same as the empty border, so the hover effect
        // does not change the label's size.
        labelConfig.setBorder(etchedBorder);
    }

    public void mouseExited(MouseEvent e) {
        labelConfig.setIcon(defaultIcon);
        labelConfig.setBorder(emptyBorder);
    }
  }  
  
  /**
   * Lida com eventos com os quais o controle deve lidar no momento da
   * checagem dos checkboxes na table.
   */
  protected class TableChangeListener implements TableModelListener {

      /**
       * Contrói um novo <code>TableChangeListener</code>.
       */      
      public TableChangeListener() {
          // Ties this listener to the model built in setSignAndEncryptListener; every model event,
          // including notifyRecordChangeEvent, reaches tableChanged.
          table.getModel().addTableModelListener(this);
      }
    
      /**
       * Trata mudanças ocorridas na tabela de documentos.
       */  
      public void tableChanged(TableModelEvent tableModelEvent) {
          // Any insert, delete, update or checkbox toggle can change which checked records are
          // signed or sent, so the encode and send states are recomputed from scratch.
          checkButtons();
      }
  }
  
  /**
   * Lida com o evento de seleção de uma linha na tabela de documentos.
   */
  protected class TableRowSelectionListener 
              implements ListSelectionListener {	  

  
          /**
           * Enables Remove only for an unsigned, unsent local record, and View only for a remote
           * record. Both states are recorded in componentStatus and applied directly unless the
           * panel is frozen.
           */
          public void valueChanged(ListSelectionEvent ev) {
              // Skips the intermediate events fired while a selection is still being dragged and
              // acts only on the final one.
              if (ev.getValueIsAdjusting()) {
                  return; 
              }
              
              if (((ListSelectionModel)ev.getSource()).isSelectionEmpty()) {
                  componentStatus.put(viewButton, new Boolean(false));
                  componentStatus.put(removeButton, new Boolean(false));
                  if (! disabledComponents) {
	                  viewButton.setEnabled(false);
	                  removeButton.setEnabled(false);                	  
                  }
              } else {
            	  // The record comes from the listener, not from the row index in the event, so
            	  // the listener's notion of selection must follow the table's.
            	  SignableAndEncryptableRecord record = listener.getSelectedRecord();
            	  // For example, a local record that is not signed and not sent can be removed;
            	  // once it is signed or sent, or if it is remote, Remove stays disabled.
            	  boolean enabled = (!record.isSigned()) && (! record.isSended()) && (record instanceof LocalRecord);
            	  componentStatus.put(removeButton, new Boolean(enabled));
            	  if (! disabledComponents) {
	            	  removeButton.setEnabled(enabled);
            	  }

            	  enabled = (record instanceof RemoteRecord);
            	  componentStatus.put(viewButton, new Boolean(enabled));
            	  if (! disabledComponents) {
	            	  viewButton.setEnabled(enabled);
            	  }
              }
          }
      
  }
  
  /**
   * Listener para o botão "View".
   */
  protected class ViewButtonListener implements ActionListener {  
        
      public void actionPerformed(ActionEvent e) {
          // The record type is checked again here, because viewRecord accepts only a RemoteRecord.
          SignableAndEncryptableRecord rec = listener.getSelectedRecord();
          if (rec instanceof RemoteRecord) {
          	listener.viewRecord((RemoteRecord)rec);
          }
      }
  }
  
  /**
   * Scans the listener's sendable records and considers only those that are checked. A checked
   * unsigned record enables encode, and a checked record that is signed but unsent enables send.
   * For example, one checked unsigned record plus one checked signed-unsent record enables both
   * buttons; if the second were unchecked, only encode would be enabled.
   */
  public void checkButtons() {

    boolean sendSignedActionStatus, unsignedActionStatus;
    boolean encodeActionStatus, sendActionStatus;
	
    encodeActionStatus = sendActionStatus = sendSignedActionStatus = unsignedActionStatus = false;
	
    SignableAndEncryptableRecord[] recs = listener.getSendableSignableRecords();
    for (int i = 0; i < recs.length; i++) {
        SignableAndEncryptableRecord rec = recs[i];
        if (rec.getChecked()) {
            boolean signed = rec.isSigned();
            boolean sended = rec.isSended();
            if (!signed) {
                unsignedActionStatus = true;
            } else if (!sended) {
                sendSignedActionStatus = true;
            }
        }
        // Stops early once both flags are set, since further records cannot change the result.
        if ( unsignedActionStatus && sendSignedActionStatus) break;
    }
  
    // With neither sign nor encrypt selected there is no operation to perform, so both encode and
    // send are forced off even when checked records exist.
    if ((!encryptButton.isSelected()) && (!signButton.isSelected())) {
    	sendSignedActionStatus = unsignedActionStatus = false;
    }
    encodeActionStatus = unsignedActionStatus;
    sendActionStatus = sendSignedActionStatus;
    // Results are recorded even while frozen, so enableAllComponents restores the latest state and
    // not the one saved when the panel was disabled.
    componentStatus.put(encodeButton, new Boolean(encodeActionStatus));
    componentStatus.put(sendButton,   new Boolean(sendActionStatus));
    if (! disabledComponents) {
	    encodeButton.setEnabled(encodeActionStatus);
	    sendButton.setEnabled(sendActionStatus);    
    }
  }

}
