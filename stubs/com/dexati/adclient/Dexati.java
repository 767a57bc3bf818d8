// Stand-in for the Dexati ad client: ad services are not rebuilt here, so initializing does
// nothing.
package com.dexati.adclient;

import android.content.Context;

public class Dexati {

	public static void initialize(Context context) {
	}
}
