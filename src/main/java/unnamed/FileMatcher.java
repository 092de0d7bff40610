package unnamed;

import java.io.File;

/** Decides whether a file entry passes a filter. */
public interface FileMatcher<T> {

   /**
    * @param context    Object the check is made for.
    * @param parent     Folder the entry belongs to.
    * @param file       File entry to check.
    * @return <code>true</code> if the file matches,<br/>
    * <code>false</code> otherwise.
    */
   boolean accept(T context, File parent, FileEntry file);
}
