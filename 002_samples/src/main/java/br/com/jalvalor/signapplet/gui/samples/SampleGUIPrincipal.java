package br.com.jalvalor.signapplet.gui.samples;

import br.com.jalvalor.signapplet.AbstractApplet;
import br.com.jalvalor.signapplet.entity.LocalRecord;
import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.RemoteRecord;
import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.gui.AbstractSignAndEncryptPanel;
import br.com.jalvalor.signapplet.gui.AppletTableModel;
import br.com.jalvalor.signapplet.gui.GUIRecipientSelection;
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

import javax.swing.AbstractButton;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Tela principal da aplicacao. E nesta tela que e feito o gerenciamento dos
 * documentos a serem assinados, bem como as acoes de assinar e ou enviar para o
 * servidor.
 * 
 */
public class SampleGUIPrincipal extends AbstractSignAndEncryptPanel {

	private static final long serialVersionUID = 1L;

	/** Listener para alguns eventos ocorridos nesta janela. */
	protected SignAndEncryptListener listener;
	/** Listener para tratar as alteracoes de marcacao das linhas da tabela. */
	protected TableChangeListener tableChangeListener;
	/** Botao de manipulacao de arquivos. */
	protected JButton addButton;
	/** Botao de manipulacao de arquivos. */
	protected JButton encodeButton;
    /** Botao de manipulacao de Recipients */
    protected JButton recipientButton;
    /** Checkbox para executar/nao executar a criptografia */
    protected JToggleButton encryptButton;
    /** Checkbox para executar/nao executar a assinatura */
    protected JToggleButton signButton;
	
	/** Botao de manipulacao de arquivos. */
	protected JButton sendButton;
	/** Botao de manipulacao de arquivos. */
	protected JButton removeButton;
	/** Botao de manipulacao de arquivos. */
	protected JButton viewButton;

	/** Controle da quantidade de checkboxes a serem mostrados na tela. */
	protected int checkBoxesCount = 0;
	/**
	 * Status dos componentes na tela. Armazenar status importante, pois a
	 * applet pode mudar status dos botoes toda hora.
	 */
	protected Map componentStatus;
	/** Informa se o status dos componentes foi alterado. */
	protected boolean disabledComponents;
	
	/** Label que mostra o icone com a ferramenta de configuracao. */
	protected JLabel labelConfig;
	/** Model da tabela. */
	protected AppletTableModel tableModel;
	/** Tabela de documentos. */
	protected JTable table;

	/** Tela que mostra a lista de recipients */
	protected GUIRecipientSelection guiRecipientSelection;

	/** Caminho do icone ativo. */
	protected static final String ACTIVE_ICON = "config2.png";

	/** Caminho do icone normal. */
	protected static final String DEFAULT_ICON = "config1.png";

	/** Parametros utilizados na tela principal. */
	private Parameters parameters = Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE);

	/**
	 * Only sets the layout. No component exists until setSignAndEncryptListener runs init().
	 */
	public SampleGUIPrincipal() {
		super(new BorderLayout());
	}
	private void init() {

		System.out.println("SampleGUIPrincipal Init");

		// The recipient window is shared through DefaultRecipientList, and the recipient button
		// only centers and shows it.
		guiRecipientSelection = 
			DefaultRecipientList.getInstance().getGUIRecipientSelection();

		// Mapa que guarda o status dos componentes.
		componentStatus = new Hashtable();

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel tablePanel = new JPanel(new BorderLayout());

		// Monta a tabela de arquivos que serao assinados.
		table = new JTable(tableModel);
		// Column reordering is disabled so the narrow first two columns stay in place.
		table.getTableHeader().setReorderingAllowed(false);
		// Single selection, because remove and view act on the one row from getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new TableRowSelectionListener());
		table.setDefaultRenderer(ImageIcon.class, new IconRenderer(true));
		table.setDefaultRenderer(String.class, new DefaultRenderer());

		// Must come after the JTable is created, because the constructor registers itself on
		// table.getModel().
		tableChangeListener = new TableChangeListener();

		// Scrollpane para apresentar o conteudo da tabela.
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Adiciona a tabela.
		tablePanel.add(scrollPane, BorderLayout.CENTER);

		// Assumes the model has at least two columns. getColumn throws otherwise.
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setMaxWidth(20);
		column = table.getColumnModel().getColumn(1);
		column.setMaxWidth(50);

		String encodeButtonText = null;
		String signButtonText = null;
		String encryptButtonText = null;
		String recipientButtonText = null;
		String help = null;

		// Cria o botao bem como a sua acao.
		encodeButtonText = (String) parameters
				.getParameter(new ParamEncodeButtonText());

        recipientButtonText = (String) parameters.getParameter(new ParamRecipientButtonText());
        encryptButtonText = (String) parameters.getParameter(new ParamEncryptButtonText());
        
		signButtonText = (String) parameters.getParameter(new ParamSignButtonText());
		help = (String) parameters.getParameter(new ParamSignButtonHelp());
		
		encodeButton = new JButton(encodeButtonText, LoadImages.getImage("encode.png"));

        recipientButton = new JButton(recipientButtonText, LoadImages.getImage("recipient.png"));
        recipientButton.addActionListener(new RecipientButtonListener());
        
        encryptButton = new JToggleButton(encryptButtonText, LoadImages.getImage("encrypt.png"));  

        signButton = new JToggleButton(signButtonText, LoadImages.getImage("sign.png"));
		// help still holds ParamSignButtonHelp, so the encode button shows the sign help text.
		encodeButton.setToolTipText(help);
		
        // Por enquanto deixa desabilitado, sem nada marcado.
		encodeButton.setEnabled(false);
		encodeButton.setHorizontalAlignment(SwingConstants.CENTER);
		// The listener is chosen once, here. Changing ParamAutoCommit later does not switch
		// between encode-and-send and encode-only.
		if (((Boolean)parameters.getParameter(new ParamAutoCommit())).booleanValue()) {
			encodeButton.addActionListener(new EncodeSendButtonListener());
		} else {
			encodeButton.addActionListener(new EncodeButtonListener());
		}

		encodeButton.setHorizontalTextPosition(AbstractButton.RIGHT);
		encodeButton.setVerticalTextPosition(AbstractButton.CENTER);
		encodeButton.setFont(new Font("Dialog", Font.PLAIN, 10));

		// Cria o botao bem como a sua acao.
		String addButtonText = (String) parameters.getParameter(new ParamAddButtonText());
		help = (String) parameters.getParameter(new ParamAddButtonHelp());
		addButton = new JButton(addButtonText, LoadImages.getImage("add.png"));
		addButton.setToolTipText(help);
		addButton.setHorizontalAlignment(SwingConstants.CENTER);
		addButton.setHorizontalTextPosition(AbstractButton.RIGHT);
		addButton.setVerticalTextPosition(AbstractButton.CENTER);
		addButton.addActionListener(new AddButtonListener());
		addButton.setFont(new Font("Dialog", Font.PLAIN, 10));

		// Cria o botao bem como a sua acao.
		String sendButtonText = (String) parameters.getParameter(new ParamSendButtonText());
		help = (String) parameters.getParameter(new ParamSendButtonHelp());
		sendButton = new JButton(sendButtonText, LoadImages.getImage("send.png"));
		sendButton.setToolTipText(help);
		sendButton.setEnabled(false);
		sendButton.setHorizontalAlignment(SwingConstants.CENTER);
		sendButton.setHorizontalTextPosition(AbstractButton.RIGHT);
		sendButton.setVerticalTextPosition(AbstractButton.CENTER);
		sendButton.addActionListener(new SendButtonListener());
		sendButton.setFont(new Font("Dialog", Font.PLAIN, 10));

		// Cria o botao bem como a sua acao.
		String viewButtonText = (String) parameters.getParameter(new ParamViewButtonText());
		help = (String) parameters.getParameter(new ParamViewButtonHelp());
		viewButton = new JButton(viewButtonText, LoadImages.getImage("view.png"));
		viewButton.setToolTipText(help);
		viewButton.setEnabled(false);
		viewButton.setHorizontalAlignment(SwingConstants.CENTER);
		viewButton.setHorizontalTextPosition(AbstractButton.RIGHT);
		viewButton.setVerticalTextPosition(AbstractButton.CENTER);
		viewButton.addActionListener(new ViewButtonListener());
		viewButton.setFont(new Font("Dialog", Font.PLAIN, 10));

		// Cria o botao bem como a sua acao.
		String removeButtonText = (String) parameters.getParameter(new ParamRemoveButtonText());
		help = (String) parameters.getParameter(new ParamRemoveButtonHelp());
		removeButton = new JButton(removeButtonText,
				LoadImages.getImage("remove.png"));
		removeButton.setToolTipText(help);
		removeButton.setEnabled(false);
		removeButton.setHorizontalAlignment(SwingConstants.CENTER);
		removeButton.setHorizontalTextPosition(AbstractButton.RIGHT);
		removeButton.setVerticalTextPosition(AbstractButton.CENTER);
		removeButton.addActionListener(new RemoveButtonListener());
		removeButton.setFont(new Font("Dialog", Font.PLAIN, 10));

		// With both functions on, the sign and encrypt toggles are shown so the user can choose.
		// With one function only, the toggles stay hidden but are preselected, and the encode
		// button takes that function's text and icon.
		if (((Boolean) parameters.getParameter(new ParamSignFunction())).booleanValue()
				&& ((Boolean) parameters.getParameter(new ParamEncryptFunction())).booleanValue()){
			buttonsPanel.add(signButton);
			buttonsPanel.add(encryptButton);
			if (((Boolean) parameters.getParameter(new ParamViewRecipientButton())).booleanValue()){
				buttonsPanel.add(recipientButton);
			}	
		}else if (((Boolean) parameters.getParameter(new ParamSignFunction())).booleanValue()){
			encodeButton.setText(signButton.getText());
			encodeButton.setIcon(signButton.getIcon());
			signButton.setSelected(true);
			encryptButton.setSelected(false);
			
		}else if (((Boolean) parameters.getParameter(new ParamEncryptFunction())).booleanValue()){
			// In encrypt-only mode the recipient button is always shown, regardless of
			// ParamViewRecipientButton.
			buttonsPanel.add(recipientButton);
			encodeButton.setText(encryptButton.getText());
			encodeButton.setIcon(encryptButton.getIcon());
			signButton.setSelected(false);
			encryptButton.setSelected(true);
		}	
		
		if (((Boolean) parameters.getParameter(new ParamAllowViewFiles())).booleanValue())
			buttonsPanel.add(viewButton);

		buttonsPanel.add(encodeButton);
		if (((Boolean) parameters.getParameter(new ParamAllowAddFiles())).booleanValue()) {
			buttonsPanel.add(addButton);
			buttonsPanel.add(removeButton);
		}
		// With auto-commit the send button is never added, since the encode button already sends.
		if (!((Boolean) parameters.getParameter(new ParamAutoCommit())).booleanValue()) {
			buttonsPanel.add(sendButton);
		} else {
			// Auto-commit merges send into the encode button. The texts are joined, for example
			// "Sign" and "Send" give "Sign & Send", or the non-empty one is used alone. This runs
			// after the function branch above, so it joins the already replaced text.
			String fancyText1 = encodeButton.getText();
			String fancyText2 = sendButton.getText();
			if ("".equals(fancyText1))
				encodeButton.setText(fancyText2);
			else if ("".equals(fancyText2))
				encodeButton.setText(fancyText1);
			else encodeButton.setText(fancyText1 + " & " + fancyText2);

			fancyText1 = encodeButton.getToolTipText();
			fancyText2 = sendButton.getToolTipText();
			if ("".equals(fancyText1))
				encodeButton.setToolTipText(fancyText2);
			else if ("".equals(fancyText2))
				encodeButton.setToolTipText(fancyText1);
			else encodeButton.setToolTipText(fancyText1 + " & " + fancyText2);
			
			// Overrides any icon set by the sign-only or encrypt-only branch.
			encodeButton.setIcon(LoadImages.getImage("signsend.png"));
		}

		// Cria uma label, carrega o icone e adiciona o menu demonstrativo.
		ResourceBundle bundle = AppletResourceBundle.getInstance(); 
		labelConfig = new JLabel(LoadImages.getImage(DEFAULT_ICON));
		labelConfig.setToolTipText(bundle.getString("CONFIGURE_APPLET"));
		labelConfig.addMouseListener(new ConfigButtonListener(this,this));
		labelConfig.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel buttonsConfigPanel = new JPanel(new BorderLayout());
		buttonsConfigPanel.add(buttonsPanel, BorderLayout.CENTER);

		Boolean tokenOnly = 
			(Boolean) parameters.getParameter(new ParamTokenOnly());
		// The configuration icon is left out in token-only mode.
		if (tokenOnly.booleanValue() == false) {
			buttonsConfigPanel.add(labelConfig, BorderLayout.EAST);
		}
		
		this.add(buttonsConfigPanel, BorderLayout.SOUTH);
		this.add(tablePanel, BorderLayout.CENTER);

		// oculta o painel no modo sem visualizacao ou quando a GUI nao deve ser mostrada.
		Integer mode = (Integer) parameters.getParameter(new ParamMode());
		boolean viewGui = 
			((Boolean) parameters.getParameter(new ParamViewGui())).booleanValue();

		// The panel is still fully built and wired, only hidden, so listener-driven actions keep
		// working without a visible GUI.
		if (mode.equals(ParamMode.NO_VIEW_RECEIVE_SIGN_SEND_MODE) || !viewGui) {
			this.setVisible(false);
		}
		
		// Set the system look-and-feel
		Util.installSystemLookAndFeel();

	}

	/**
	 * Desabilita todos os componentes presentes nesta tela. Deve ser executado
	 * nas operacoes de assinatura e envio de documentos para o servidor.
	 */
	public void disableAllComponents() {
		// Set first so the table and selection listeners only record new states in componentStatus
		// instead of re-enabling buttons mid-operation.
		disabledComponents = true;
		if (addButton != null)
			componentStatus.put(addButton, Boolean.valueOf(addButton.isEnabled()));
		if (encodeButton != null)
			componentStatus.put(encodeButton, Boolean.valueOf(encodeButton.isEnabled()));
		if (sendButton != null)
			componentStatus.put(sendButton, Boolean.valueOf(sendButton.isEnabled()));
		if (removeButton != null)
			componentStatus.put(removeButton, Boolean.valueOf(removeButton.isEnabled()));
		if (viewButton != null)
			componentStatus.put(viewButton, Boolean.valueOf(viewButton.isEnabled()));
		if (labelConfig != null)
			componentStatus.put(labelConfig, Boolean.valueOf(labelConfig.isEnabled()));
		if (table != null)
			componentStatus.put(table, Boolean.valueOf(table.isEnabled()));

		// Disables every key in the map, which also covers entries the selection and table
		// listeners put there.
		for (Iterator iter = componentStatus.keySet().iterator(); iter.hasNext();) {
			JComponent comp = (JComponent) iter.next();
			comp.setEnabled(false);
		}
	}

	/**
	 * Restaura o status dos componentes presentes nesta tela. Deve ser executado
	 * ao final das operacoes de assinatura e envio de documentos para o
	 * servidor.
	 */
	public void enableAllComponents() {
		disabledComponents = false;
		// Restores each component to the value last stored in the map, either the snapshot from
		// disableAllComponents or a later update from a listener.
		for (Iterator iter = componentStatus.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			JComponent comp = (JComponent) entry.getKey();
			Boolean value = (Boolean) entry.getValue();
			comp.setEnabled(value.booleanValue());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * br.com.jalvalor.signapplet.gui.AbstractSignAndEncryptPanel#notifyRecordChangeEvent
	 * ()
	 */
	public void notifyRecordChangeEvent() {
		tableModel.fireTableDataChanged();
	}

	/**
	 * Assina e envia os documentos marcados pelo usuario, delegando ao
	 * listener.
	 */
	private void encodeSend() {
		listener.setSignDocument(signButton.isSelected());
		listener.setEncryptDocument(encryptButton.isSelected());
		listener.encodeAndSendMarkedDocuments();
	}
	
	/**
	 * Assina os documentos marcados, delegando ao listener.
	 */
	private void encode() {
		listener.setSignDocument(signButton.isSelected());
		listener.setEncryptDocument(encryptButton.isSelected());
		listener.encodeMarkedDocuments();
	}
	
	/**
	 * Envia os documentos, delegando ao listener.
	 */
	private void send() {
		listener.sendDocuments();
	}

	/**
	 * Acao de adicao de arquivos para o pacote.
	 * 
	 */
	protected class AddButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent param) {
			listener.addFiles();
		}
	}

	/**
	 * Listener para as mudancas de status da tabela. Verifica os documentos
	 * marcados e habilita os botoes de assinar e de enviar conforme o caso.
	 * 
	 */
	protected class TableChangeListener implements TableModelListener {

		public TableChangeListener() {
			// Registers itself on creation, so the sign and send buttons follow every model event,
			// including fireTableDataChanged from notifyRecordChangeEvent.
			TableModel model = table.getModel();
			model.addTableModelListener(this);
		}

		public void tableChanged(TableModelEvent e) {

			boolean enableSigning = false;
			boolean enableSending = false;
			SignableAndEncryptableRecord rec;
			// percorre todos os registros.
			SignableAndEncryptableRecord[] records = listener.getSendableSignableRecords();
			// Only checked records count. An unsigned one enables signing, and a signed but unsent
			// one enables sending. A record that is both signed and sent enables neither.
			for (int index = 0; index < records.length; index++) {
				rec = records[index];
				// verifica se o registro esta marcado.
				if (rec.getChecked()) {
					// verifica se ja possui assinatura.
					boolean signed = rec.isSigned();
					// verifica se ja foi enviado.
					boolean sent = rec.isSended();
				
					/*
					 * Se ainda nao foi assinado -> ativa o botao de assinar. Se
					 * ja foi assinado e ainda nao foi enviado -> ativa o botao
					 * enviar.
					 */
					if (!signed) {
						enableSigning = true;
					} else if (!sent) {
						enableSending = true;
					}
				}
				// Once both flags are true, later records cannot change the result.
				if (enableSigning && enableSending) {
					break;
				}
			}
			
			// ajusta o status do botao encode.
			componentStatus.put(encodeButton, Boolean.valueOf(enableSigning));
			componentStatus.put(sendButton, Boolean.valueOf(enableSending));

			// nao deve habilitar o botao se esta desabilitado
			// no modo geral.
			if (!disabledComponents) {
				encodeButton.setEnabled(enableSigning);
				sendButton.setEnabled(enableSending);
			}
		}
	}

	/**
	 * Acao da ferramenta de assinatura e envio de documentos.
	 */
	protected class EncodeSendButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			encodeSend();
		}

	}

	/**
	 * Acao da ferramenta de assinatura de documentos.
	 */
	protected class EncodeButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			encode();
		}

	}

	/**
	 * Static, so the panel is passed in explicitly. Only the first argument is kept.
	 */
	protected static class ConfigButtonListener extends MouseAdapter {

		private Border etchedBorder;

		private Border emptyBorder;

		private ImageIcon iconeAtivo;

		private ImageIcon iconePadrao;

		final SampleGUIPrincipal outer;

		public ConfigButtonListener(SampleGUIPrincipal principal, SampleGUIPrincipal pai) {
			super();
			outer = principal;
			iconeAtivo = LoadImages.getImage(ACTIVE_ICON);
			iconePadrao = LoadImages.getImage(DEFAULT_ICON);
			etchedBorder = BorderFactory.createEtchedBorder();
			emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		}

		public void mouseClicked(MouseEvent e) {
			// not while an operation keeps the panel disabled
			if (!outer.disabledComponents)
				outer.listener.showConfiguration();
		}

		/**
		 * Hover effect that swaps to the active icon and an etched border.
		 */
		public void mouseEntered(MouseEvent e) {
			outer.labelConfig.setIcon(iconeAtivo);
			outer.labelConfig.setBorder(etchedBorder);
		}

		/**
		 * Restores the normal icon and the 2-pixel empty border set in init().
		 */
		public void mouseExited(MouseEvent e) {
			outer.labelConfig.setIcon(iconePadrao);
			outer.labelConfig.setBorder(emptyBorder);
		}
	}

	/**
	 * Acao de envio dos documentos assinados.
	 */
	protected class SendButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			send();
		}
	}

	/**
	 * Acao de remocao dos arquivos no pacote.
	 */
	protected class RemoveButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			int indice = table.getSelectedRow();

			// -1 means no row is selected. The listener is called only with a valid index.
			if (indice == -1) {
				return;
			}
			listener.removeDocument(indice);
		}
	}

    /**
     * Acao de apresentacao da GUI para selecionar os
     * Recipients
     * 
     */
    protected class RecipientButtonListener implements ActionListener {
 
        public void actionPerformed(ActionEvent e) {
            Util.centerOnScreen(guiRecipientSelection);
            guiRecipientSelection.setVisible(true);
        }
    }		

	/**
	 * Habilita e desabilita alguns componentes, como o de remover arquivos do
	 * pacote.
	 */
	protected class TableRowSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {

			// Skips intermediate events while the selection is still changing, so buttons are
			// updated once per final selection.
			if (e.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			// Empty selection, for example after the model fires a full data change and JTable
			// clears its selection.
			if (lsm.isSelectionEmpty()) {
				// Nao possui linha selecionada. Entao desabilita o botao de
				// remover.
				componentStatus.put(viewButton, Boolean.valueOf(false));
				componentStatus.put(removeButton, Boolean.valueOf(false));
				if (!disabledComponents) {
					viewButton.setEnabled(false);
					removeButton.setEnabled(false);
				}
			} else {

				SignableAndEncryptableRecord rec = listener.getSelectedRecord();

				// Removal is allowed only for local records that are neither signed nor sent.
				boolean habilitar = !rec.isSigned() && !rec.isSended()
						&& rec instanceof LocalRecord;

				// atualiza o mapa com o status dos botoes e componentes.
				componentStatus.put(removeButton, Boolean.valueOf(habilitar));
				if (!disabledComponents) {
					removeButton.setEnabled(habilitar);
				}

				// só mostra o botao de view em Remote Records
				boolean enabled = rec instanceof RemoteRecord;
				componentStatus.put(viewButton, Boolean.valueOf(enabled));
				if (!disabledComponents) {
					viewButton.setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Acao executada pelo botao de visualizar. Chama o listener para realizar a
	 * visualizacao.
	 */
	protected class ViewButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Record reg = listener.getSelectedRecord();
			// Also false for null, so nothing happens without a remote record selected.
			if (reg instanceof RemoteRecord) {
				listener.viewRecord((RemoteRecord) reg);
			}
		}
	}

	/**
	 * Builds the whole panel, so it must be called before the panel is used. The table model comes
	 * from the listener and must be set before init() creates the JTable, and the button actions
	 * and table listeners call back into this listener.
	 */
	public void setSignAndEncryptListener(SignAndEncryptListener listener) {
		this.listener = listener;
		tableModel = (AppletTableModel) this.listener.getTableModel();
		init();
	
	}

	/**
	 * Valid only after the table is built. Returns -1 when no row is selected.
	 */
	public int getSelectedRow() {
		return table.getSelectedRow();
	}

}
