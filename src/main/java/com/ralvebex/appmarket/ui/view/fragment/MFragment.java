package com.ralvebex.appmarket.ui.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public abstract class MFragment extends Fragment {

}
