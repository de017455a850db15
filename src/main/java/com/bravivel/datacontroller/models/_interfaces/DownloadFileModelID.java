/*
 * Empty tag interface that DownloadFileModel implements to mark its kind.
 */
package com.bravivel.datacontroller.models._interfaces;

public interface DownloadFileModelID {}
