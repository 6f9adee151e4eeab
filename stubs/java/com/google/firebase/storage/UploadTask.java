// Stand-in for Firebase Storage's UploadTask: only its TaskSnapshot, the result that an upload's task carries.
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
