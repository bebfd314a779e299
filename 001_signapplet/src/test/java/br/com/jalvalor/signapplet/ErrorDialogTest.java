/*
 * Opens the sign page, then builds an error dialog with an exception and checks that it offers a
 * "Detalhes >>" button before disposing of it.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertNotNull;

import br.com.jalvalor.signapplet.gui.ErrorDialog;

import org.junit.Test;

/** The error dialog offers its details. */
public class ErrorDialogTest extends AppletTestCase {

	@Test
	public void detailsButtonIsShown() throws Exception {
		AppletHarness.open("sign.html");
		ErrorDialog d = new ErrorDialog("Erro", "Falhou", new Exception("detalhe"));
		assertNotNull(AppletHarness.button(d, "Detalhes >>"));
		d.dispose();
	}
}
