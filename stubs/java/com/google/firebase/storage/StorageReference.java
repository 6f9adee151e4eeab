// Stand-in for Firebase Storage's StorageReference: an object path is a file path under the bucket folder
// (FirebaseStorage.bucket_Folder). Results reach the listeners through play-services-tasks' Task.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Joins with a slash as given; Firebase also drops leading, trailing and doubled slashes.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(FirebaseStorage.bucket_Folder(), path);
    }

    /**
     * Comes back already complete, where Firebase downloads in the background.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + path));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException("The maximum allowed buffer size was exceeded: " + path));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(e.getMessage()));
        }
    }

    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        return write(new java.io.ByteArrayInputStream(bytes));
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        // Reads only a file path; Firebase also opens content URIs.
        try {
            return write(new FileInputStream(uri.getPath()));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(e.getMessage()));
        }
    }

    private Task<UploadTask.TaskSnapshot> write(InputStream in) {
        File file = file();
        file.getParentFile().mkdirs();
        try (InputStream is = in; OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(new StorageException(e.getMessage()));
        }
    }
}
