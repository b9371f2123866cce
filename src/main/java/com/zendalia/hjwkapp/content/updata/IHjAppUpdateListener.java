/*
 * Receives an update check's outcome: newer version found, none, or network failure.
 */
package com.zendalia.hjwkapp.content.updata;

import com.zendalia.hjlegendwordh5game.updata.HjAppUpdateInfo;

public interface IHjAppUpdateListener {

	void onNoHigherVersion();

	void onHigherVersion(HjAppUpdateInfo info);

	void netError();
}
