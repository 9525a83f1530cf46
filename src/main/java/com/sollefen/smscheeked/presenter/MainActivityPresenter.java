/*
 * Loads every stored SendMessageModel and hands the list straight to the view. The view must be an
 * Activity because the constructor casts it for the base class.
 */
package com.sollefen.smscheeked.presenter;

import android.app.Activity;

import com.sollefen.smscheeked.model.sugerdb.SendMessageModel;

import java.util.List;

public class MainActivityPresenter extends BasePresenter {
    private IView view;

    public MainActivityPresenter(IView _iView) {
        super((Activity) _iView);
        view = _iView;
    }

    public void requestForSendedMessage() {
        view.getSendSms(SendMessageModel.listAll(SendMessageModel.class));
    }

    public interface IView {
        void getSendSms(List<SendMessageModel> data);
    }
}
