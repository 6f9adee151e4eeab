// Stand-in for Firebase Storage's StorageException: the failure that the stand-in's tasks report.
package com.google.firebase.storage;

public class StorageException extends Exception {

    StorageException(String message) {
        super(message);
    }
}
