// Stand-in for Baidu's auto-update SDK (no registry serves it): the callback of its check.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
