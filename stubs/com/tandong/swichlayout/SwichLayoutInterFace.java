// Replacement of the screen transition library: screens that animate in and out
package com.tandong.swichlayout;

public interface SwichLayoutInterFace {

	void setEnterSwichLayout();

	void setExitSwichLayout();
}
