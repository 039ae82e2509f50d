/*
 * Names the upload stages: a page request sets INIT, and non-JSON replies are forwarded only at
 * COMPLETE.
 */
package com.quavalio.powerapp.fourevamall;

public enum UploadState {

  INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE;

}
