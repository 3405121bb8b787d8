/*
 * Starts MolActivity from the MainMIDlet instance, passing the given purchase address in the
 * purchase_url extra.
 */
package unnamed;

import android.content.Intent;

import main.MainMIDlet;

import scriptAPI.extAPI.MolActivity;

public class PurchaseLauncher {
	public static void openPurchase(String url) {
		Intent i = new Intent();
		i.setClass(MainMIDlet.instance, MolActivity.class);
		i.putExtra("purchase_url", url);
		MainMIDlet.instance.startActivity(i);
	}
}
