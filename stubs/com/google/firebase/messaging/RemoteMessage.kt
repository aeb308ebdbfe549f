// Stand-in for Firebase Cloud Messaging's message: an optional notification with its title and body.
package com.google.firebase.messaging

class RemoteMessage(val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
