package com.ixnolia.app.homework.presenter;

import com.ixnolia.app.homework.contract.HomeWorkContract;

/**
 * The presenter a homework list adapter may hold (BaseListAdapter.setPresenter).
 */
public interface HomeworkPresenter extends HomeWorkContract.HomeWorkPresenter {
}
