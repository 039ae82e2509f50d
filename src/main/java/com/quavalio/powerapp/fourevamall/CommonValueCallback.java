package com.quavalio.powerapp.fourevamall;

import android.webkit.ValueCallback;

class CommonValueCallback implements ValueCallback<String> {
  final CommonWebView view;

  CommonValueCallback(CommonWebView paramCommonWebView){
    this.view = paramCommonWebView;
  }

  public void onValueReceived(String paramString) {
  }

  public void onReceiveValue(String paramString)
  {
    onValueReceived(paramString);
  }
}
