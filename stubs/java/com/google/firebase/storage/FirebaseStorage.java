// Stand-in for Firebase Storage (com.google.firebase.storage), which can't be had here: the bucket is a
// folder on this machine, named by the system property storage.stand.in.dir (default "stubs/storage").
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File bucket_Folder() {
        return new File(System.getProperty("storage.stand.in.dir", "stubs/storage"));
    }
}
