/*
 * Runs on its own thread. For each name in verseNames, it hands the file of that name under path
 * to a g0 task built from the reference that mRootRef.a returns for "editedVerses/" plus the name.
 * Callbacks either log the exception, or delete the local file and log whether the delete worked.
 */
package app.veda.handlers;

import android.net.Uri;
import android.util.Log;

import b.c.b.o.g0;
import b.c.b.o.z;

import com.dorvovex.veda.MainActivity;

import java.io.File;

// this thread uploads the files

public class VerseUploader extends Thread {
	public final String path;
	public final String[] verseNames;
	
	public VerseUploader(MainActivity context, String[] verseNames, String path) {
		this.path = path;
		this.verseNames = verseNames;
	}

	@Override
	public void run()
	{
		b.c.b.o.b_2 firebaseStorage = b.c.b.o.b_2.c();
		b.c.b.o.h mRootRef = firebaseStorage.b();
	    
	    for (String str : verseNames) {
	    	final File file = new File(this.path, str);
			final Uri fileUri = Uri.fromFile(file);
	    	b.c.b.o.h reference = mRootRef.a("editedVerses/" + str);

			Helpers.checkArgument(fileUri != null, "uri cannot be null");
	    	final z<g0.b_2> uploadTask = new g0(reference, null, fileUri, null);
			uploadTask.i();

			// Callbacks are attached after i() is called on the task; run neither waits for them
			// nor checks their outcome, so the loop moves straight on to the next name.
			uploadTask.a_6(new b.c.a.a.k.e() {
				@Override
				public void a(Exception exception) {
					Log.e("upload status  ", "file not uploaded " + exception.toString());
				}
			});
			uploadTask.a_7(new b.c.a.a.k.f() {
				@Override
				public void a(Object taskSnapshot) {

					boolean deleted = file.delete();
					Log.e("upload status  ", "file uploaded " + fileUri.getLastPathSegment() + " and deleted " + deleted);
				}
			});

	    }
	}
}
