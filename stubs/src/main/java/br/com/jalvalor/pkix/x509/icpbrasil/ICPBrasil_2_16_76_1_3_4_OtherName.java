/* Stand-in for the SDK's reader of the ICP-Brasil otherName 2.16.76.1.3.4 (the company's responsible person):
   the same layout as 2.16.76.1.3.1. */
package br.com.jalvalor.pkix.x509.icpbrasil;

public class ICPBrasil_2_16_76_1_3_4_OtherName extends ICPBrasil_2_16_76_1_3_1_OtherName {
}
