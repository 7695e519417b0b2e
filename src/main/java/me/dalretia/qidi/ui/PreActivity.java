package me.dalretia.qidi.ui;

import me.dalretia.qidi.base.BaseActivity;

/**
 * 前置
 *
 */
public class PreActivity extends BaseActivity  {

}
