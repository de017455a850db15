// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.mvp.view_notification;

/**
 * A notification for a screen manager (ManagerUI.onReceiveNotification); it carries nothing.
 */
public class ViewNotification {
}
