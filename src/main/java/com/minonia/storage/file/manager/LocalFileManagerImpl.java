/*
 * Writes a content stream into a local file, with pause, resume and cancel, and can continue a
 * resumable download from the byte offset an earlier call reached. saveFile runs on the
 * downloading thread: it reads in 32 KiB chunks, writes them through a random-access file
 * positioned at the saved offset, and reports a Status to the ProgressListener before every read.
 * Other threads call pauseDownload2, resumeDownload2 and cancelDownload2, which flip flags and
 * call notify on this object's monitor, the same monitor the read loop waits on while paused. The
 * byte counters outlive each saveFile call, so reset() must clear them before the instance handles
 * a different download. Failures are wrapped in LocalFileException and rethrown unchecked.
 */
package com.minonia.storage.file.manager;

import com.minonia.storage.DataStorage;
import com.minonia.storage.HandsetStorageDetectionReason;
import com.minonia.storage.Storage;
import com.minonia.storage.content.LocalFileContentInfo;
import com.minonia.storage.exceptions.LocalFileException;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.factory.RandomAccessFileFactory;
import com.minonia.storage.file.Status;
import com.minonia.storage.io.FileOutputStream;
import com.minonia.storage.io.RandomAccessFile;
import com.minonia.storage.listeners.ProgressListener;
import com.minonia.storage.util.IOUtils;
import com.minonia.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ConcurrentModificationException;

import org.apache.http.client.methods.HttpRequestBase;

public class LocalFileManagerImpl implements LocalFileManager
{
    private final Log log;
    private final DataStorage dataStorage;
    private final Storage storage;
    private final FileOutputStreamFactory fileOutputStreamFactory;
    private final RandomAccessFileFactory randomAccessFileFactory;
    /**
     * When true, a fresh resumable download first fills the file up to its full content length
     * before any real data is written.
     */
    private final boolean allocateFileSpace;
    /**
     * Set by cancelDownload2 and cleared only by reset; while it is true, saveFile returns null at
     * once and a running loop deletes its file.
     */
    private boolean cancelled;
    /**
     * Checked by the download loop after each read; while it is true, the loop waits on this
     * object's monitor.
     */
    private boolean paused;
    private String localPath;
    private boolean resumable;
    private Status status;
    private boolean synchronous;
    private int progress;
    /**
     * Cumulative offset written to the file; it survives between saveFile calls so a later call
     * seeks here to resume, and it is set back to 0 once the content length is reached.
     */
    private long bytesDownloaded;
    /**
     * Both this and availableBytes are set from the content length when a transfer starts at
     * offset 0, and in the complete-file branch (totalBytes there only when resumable); a resumed
     * call keeps the earlier values.
     */
    private long totalBytes;
    private long availableBytes;
    /**
     * Tracks resumable progress: copied from bytesDownloaded at the start of a resumable call and
     * on each nonzero update, and set to the full length on completion.
     */
    private long persistedBytes;

    public LocalFileManagerImpl(Log log, Storage storage, DataStorage dataStorage, FileOutputStreamFactory fileOutputStreamFactory, RandomAccessFileFactory randomAccessFileFactory, boolean allocateFileSpace)
    {
        this.log = log;
        this.dataStorage = dataStorage;
        this.storage = storage;
        this.fileOutputStreamFactory = fileOutputStreamFactory;
        this.randomAccessFileFactory = randomAccessFileFactory;
        this.allocateFileSpace = allocateFileSpace;

    }

    @Override
    public final synchronized int getProgress()
    {
        return this.progress;
    }

    @Override
    public final synchronized void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public final void waitUntilNotified() {
        try {
            this.log.debug("dataLayer.store.LocalFileManagerImpl", "waitUntilNotified()...");
            synchronized (this) {
                wait();
            }
            this.log.debug("dataLayer.store.LocalFileManagerImpl", "waitUntilNotified(): go");
        } catch (InterruptedException e) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("dataLayer.store.LocalFileManagerImpl", "waitUntilNotified(): InterruptedException");
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String saveFile(boolean synchronous, Status status, LocalFileContentInfo fileContentInfo, DataStorage.FolderType folderType, ProgressListener progressListener, File[] currentFile, String filePath)
    {
        try {
            String result = null;
            long downloadedSize = 0;

            this.log.debug("dataLayer.store.LocalFileManagerImpl", "> saveFile(), this=%s, ALLOCATE_FILE_SPACE = %b", this, Boolean.valueOf(this.allocateFileSpace));

            // These fields are replaced on every call, so the loop below reports through this
            // call's Status object.
            this.status = status;
            this.resumable = fileContentInfo.isResumable();
            this.synchronous = synchronous;
            // A cancel left over from an earlier call makes this return null until reset() clears
            // the flag.
            if (this.cancelled) {
                this.log.debug("dataLayer.store.LocalFileManagerImpl", "< saveFile(): null");


            }
            else
            {
                if (this.resumable) {
                    // Carries the offset reached by an earlier call into persistedBytes before any
                    // new bytes are read.
                    this.persistedBytes = this.bytesDownloaded;
                }

                File file = this.dataStorage.generateFile2("dataLayer.store.LocalFileManagerImpl", fileContentInfo.getFileName(), folderType, false, filePath);

                // Published through the caller's one-element array so the caller can see the
                // target file during the transfer; the cancel path sets it back to null.
                currentFile[0] = file;
                if (file != null) {
                    this.localPath = file.getAbsolutePath();

                    if (this.resumable) {
                        File realDownloadStorage = this.storage.getExternalStorageFile("dataLayer.store.LocalFileManagerImpl", HandsetStorageDetectionReason.READ_WRITE_ACCESS);

                        // unlockDownloadStorage2 is called when no external storage is found or
                        // when the target path does not lie under it.
                        if (realDownloadStorage == null || !this.localPath.contains(realDownloadStorage.getAbsolutePath()))
                        {
                            this.dataStorage.unlockDownloadStorage2();
                        }
                    }


                    // Transfers unless the file exists and the saved offset is nonzero and equal
                    // to this call's content length; e.g. offset 5000, length 5000 and an existing
                    // file go to the branch that only reports completion.
                    if ((!file.exists()) || (this.bytesDownloaded == 0L) || (this.bytesDownloaded != fileContentInfo.getContentLength()))
                    {

                        InputStream inputStream = fileContentInfo.getInputStream();
                        FileOutputStream fileOutputStream = null;
                        RandomAccessFile randomAccessFile = null;

                        // 32 KiB read buffer; it is also the source for the preallocation writes,
                        // which run before any read, so at that point it still holds zeros.
                        byte[] buffer = new byte[32768];

                        try
                        {
                            if (!file.exists()) {
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "file does not exist, creatin a new one");
                                file.createNewFile();
                            }
                            else {
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "file already exists");
                            }

                            long available = fileContentInfo.getContentLength();
                            this.log.debug("dataLayer.store.LocalFileManagerImpl", "available = %d, getSum() = %d", Long.valueOf(available), Long.valueOf(this.bytesDownloaded));

                            // A zero offset means a fresh download, so the totals come from this
                            // call; a resumed call keeps the totals recorded when the download
                            // began.
                            if (this.bytesDownloaded == 0L) {
                                this.totalBytes = available;
                                this.availableBytes = available;
                            }


                            if ((this.allocateFileSpace) && (this.resumable) && (this.bytesDownloaded == 0L)) {
                                // The append flag is false here because the offset is 0, so the
                                // file is truncated and then filled up to the content length in
                                // buffer-sized pieces; e.g. 70000 bytes go out as 32768, 32768 and
                                // 4464.
                                fileOutputStream =  this.fileOutputStreamFactory.create(file, this.bytesDownloaded > 0L);
                                long bytesWritten = 0;
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "filling the file with garbage");
                                while (bytesWritten < available) {
                                    long countToWrite = available - bytesWritten;
                                    if (countToWrite >= buffer.length) {
                                        fileOutputStream.write(buffer);
                                        bytesWritten += buffer.length;
                                    }
                                    else {
                                        fileOutputStream.write(buffer, 0, (int)countToWrite);
                                        bytesWritten += countToWrite;
                                    }
                                }
                                // Closed and nulled before the random-access writes, so the
                                // closeQuietly in finally has nothing left to close on this path.
                                fileOutputStream.close();
                                fileOutputStream = null;
                            }

                            randomAccessFile = this.randomAccessFileFactory.create(file, "rw");

                            downloadedSize = this.bytesDownloaded;

                            // Puts writes at the saved offset, so a resumed call continues after
                            // the bytes kept by the previous call, and a fresh one writes over the
                            // preallocated zeros from the start.
                            randomAccessFile.seek(this.bytesDownloaded);


                            this.log.debug("dataLayer.store.LocalFileManagerImpl", "entering 'while' loop");
                            while (true)
                            {
                                // Progress is reported before every read, including after
                                // zero-byte reads, with the offset reached so far and this call's
                                // content length.
                                this.status.setBytesTransferred(downloadedSize);
                                this.status.setTotalBytes(available);

                                progressListener.onProgress(this.status);
                                int bytesRead;
                                try {
                                    // A read failure is logged and rethrown, and the IOException
                                    // handler below turns it into a LocalFileException.
                                    bytesRead = inputStream.read(buffer);
                                } catch (IOException e) {
                                    if (this.log.isDebugEnabled()) {
                                        this.log.debug("dataLayer.store.LocalFileManagerImpl", "IOException: %s", e, new Object[0]);
                                        e.printStackTrace();
                                    }
                                    throw e;
                                }
                                // The pause check comes after the read, so a paused transfer holds
                                // one already-read buffer until it resumes; an interrupt ends the
                                // wait without clearing paused.
                                synchronized (this) {
                                    while (this.paused) {
                                        try {
                                            wait();
                                        } catch (InterruptedException ignored) {
                                            break;
                                        }
                                    }
                                }
                                // A cancel closes and deletes the partial file and nulls the
                                // reference, which makes the method return null; bytesDownloaded
                                // keeps its last value.
                                if (this.cancelled) {
                                    this.log.warn("dataLayer.store.LocalFileManagerImpl", "cancelled");
                                    randomAccessFile.close();
                                    file.delete();
                                    currentFile[0] = null;
                                    randomAccessFile = null;
                                    file = null;
                                }
                                else
                                {
                                    // A zero-byte read writes nothing and goes back to read again.
                                    if (bytesRead == 0) {
                                        this.log.debug("dataLayer.store.LocalFileManagerImpl", "bytesRead==0, continuing loop");
                                        continue;
                                    }
                                    if (bytesRead >= 0) {
                                        this.log.debug("dataLayer.store.LocalFileManagerImpl", "bytesRead==%d, continuing loop", Integer.valueOf(bytesRead));

                                        randomAccessFile.write(buffer, 0, bytesRead);

                                        // The offset is advanced from the field, and
                                        // setBytesDownloaded also updates persistedBytes when the
                                        // download is resumable.
                                        downloadedSize = this.bytesDownloaded + bytesRead;
                                        setBytesDownloaded(downloadedSize);
                                        continue;
                                    }
                                    this.log.debug("dataLayer.store.LocalFileManagerImpl", "EOF(bytesRead==-1), breaking loop");
                                }
                                break;
                            }
                            this.log.debug("dataLayer.store.LocalFileManagerImpl", "after 'while' loop");

                            // One more report after the loop, so the listener sees the final
                            // offset whether the stream ended or the transfer was cancelled.
                            this.status.setBytesTransferred(downloadedSize);
                            this.status.setTotalBytes(available);
                            progressListener.onProgress(this.status);

                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            this.log.debug("dataLayer.store.LocalFileManagerImpl", "after 'while' loop: available = %d, sum = %d", Long.valueOf(available), Long.valueOf(downloadedSize));
                            // Compares this call's content length with the cumulative offset: e.g.
                            // with length 100000, a stream ending at 60000 keeps 60000 for the
                            // next call to seek to, while reaching 100000 resets the offset to 0
                            // and records the full length as persisted.
                            if (available > this.bytesDownloaded) {
                                setBytesDownloaded(downloadedSize);
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "part of file is missing, available: %d, sum: %d", Long.valueOf(available), Long.valueOf(downloadedSize));
                            } else {
                                setBytesDownloaded(0L);
                                if (this.resumable) {
                                    this.persistedBytes = available;
                                }
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "sum 0 file downloaded successfully");
                            }
                        }
                        catch (ConcurrentModificationException e) {
                            this.log.error("dataLayer.store.LocalFileManagerImpl", "ConcurrentModificationException: %s", e.getMessage());
                            throw new LocalFileException("ERROR_002_LCL_FILE", e.getMessage());
                        } catch (SecurityException e) {
                            this.log.error("dataLayer.store.LocalFileManagerImpl", "SecurityException: %s", e.getMessage());
                            throw new LocalFileException("ERROR_002_LCL_FILE", e.getMessage());
                        } catch (SocketTimeoutException e) {
                            this.log.error("dataLayer.store.LocalFileManagerImpl", "SocketTimeoutException: %s", e.getMessage());
                            throw new LocalFileException("ERROR_002_LCL_FILE", e.getMessage());
                        } catch (IOException e) {
                            this.log.error("dataLayer.store.LocalFileManagerImpl", "I/O Exception: %s", e.getMessage());
                            throw new LocalFileException("ERROR_002_LCL_FILE", e.getMessage());
                        }
                        finally {
                            try {
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "finally block, shutdown");
                                try {
                                    // On every exit path, aborts the HTTP request behind the
                                    // stream if there is one and it is not yet aborted; any error
                                    // here is only logged, so the streams below still get closed.
                                    HttpRequestBase httpRequestBase = fileContentInfo.getHttpRequest();
                                    if ((httpRequestBase == null) || (httpRequestBase.isAborted())) {
                                        this.log.warn("dataLayer.store.LocalFileManagerImpl", "fileContentInfo.getHttpRequest(): null or aborted");
                                    } else {
                                        httpRequestBase.abort();
                                    }
                                } catch (Exception e) {
                                    if (this.log.isDebugEnabled()) {
                                        String message = null;
                                        if (e != null) {
                                            message = e.getMessage();
                                        }
                                        if (message == null) {
                                            message = "No error message attached";
                                        }
                                        this.log.debug("dataLayer.store.LocalFileManagerImpl", message);
                                        e.printStackTrace();
                                    }
                                }
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "finally block, end of shutdown");
                                // Closes the input stream and the preallocation stream, which is
                                // still open only if preallocation failed midway; an IOException
                                // from closing the random-access file is caught and only logged.
                                IOUtils.closeQuietly(inputStream);
                                IOUtils.closeQuietly(fileOutputStream);
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "finally block, net stream closed");
                                if (randomAccessFile != null) {
                                    randomAccessFile.close();
                                }
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "end of finally block");
                            } catch (IOException e) {
                                this.log.debug("dataLayer.store.LocalFileManagerImpl", "stream is closed");
                            }
                        }
                        // file is null only after a cancel, which gives a null result.
                        if (file != null) {
                            result = file.getAbsolutePath();
                            this.log.debug("dataLayer.store.LocalFileManagerImpl", "< saveFile(): %s", result);
                        }
                        else {
                            this.log.debug("dataLayer.store.LocalFileManagerImpl", "< saveFile(): null");
                        }
                    }
                    else
                    {
                        // Complete-file branch: nothing is read, the listener gets one report with
                        // transferred equal to total, and the offset goes back to 0.
                        long available = fileContentInfo.getContentLength();
                        if (this.resumable) {
                            this.persistedBytes = available;
                            this.totalBytes = available;
                        }
                        this.availableBytes = available;
                        this.status.setBytesTransferred(available);
                        this.status.setTotalBytes(available);
                        progressListener.onProgress(this.status);
                        setBytesDownloaded(0L);
                        result = file.getAbsolutePath();
                        this.log.debug("dataLayer.store.LocalFileManagerImpl", "< saveFile(): %s", result);
                    }
                }
                else {
                    this.log.debug("dataLayer.store.LocalFileManagerImpl", "< saveFile(): null");
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isPaused()
    {
        return this.paused;
    }

    @Override
    public final void pauseDownload2() {
        this.log.debug("dataLayer.store.LocalFileManagerImpl", "pauseDownload()");
        setProgress(0);
        synchronized (this) {
            this.paused = true;
        }
    }

    @Override
    public final void resumeDownload2() {
        this.log.debug("dataLayer.store.LocalFileManagerImpl", "resumeDownload()");
        synchronized (this) {
            if (this.paused) {
                notify();
                this.paused = false;
            }

        }
    }

    @Override
    public final void cancelDownload2()
    {

        synchronized (this) {
            this.log.debug("dataLayer.store.LocalFileManagerImpl", "cancelDownload()");
            this.cancelled = true;
            synchronized (this) {
                notify();
            }
            this.paused = false;
        }
    }

    @Override
    public final boolean isBelowThreshold(long bytes, long kilobytes) {
        long difference = bytes - (kilobytes << 10);
        boolean below = difference < 0 ? true : false;
        return below;
    }

    @Override
    public final Boolean checkWriteAccess(long requiredBytes) {
        return this.dataStorage.chooseStorageWithAvailableSpace2("dataLayer.store.LocalFileManagerImpl", HandsetStorageDetectionReason.READ_WRITE_ACCESS, Long.valueOf(requiredBytes));
    }

    @Override
    public final String getLocalPath() {
        return this.localPath;
    }

    @Override
    public final boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    @Override
    public final boolean hasFileOfLength(String filePath, long fileSize) {
        boolean z = false;

        File file = new File(filePath);

        if ((file.exists()) && (file.length() == fileSize)) {
            z = true;
        }

        return z;
    }

    @Override
    public final long getBytesDownloaded()
    {
        return this.bytesDownloaded;
    }

    /**
     * A zero value never overwrites persistedBytes, so the full length stored on completion
     * survives when the offset is reset to 0.
     */
    private void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;

        if ((this.bytesDownloaded != 0L) && (this.resumable)) {
            this.persistedBytes = this.bytesDownloaded;
        }
    }

    @Override
    public final void setPersistedBytes(long persistedBytes)
    {
        this.persistedBytes = persistedBytes;
    }

    @Override
    public final long getTotalBytes()
    {
        return this.totalBytes;
    }

    @Override
    public final long getAvailableBytes()
    {
        return this.availableBytes;
    }

    @Override
    public final void reset()
    {
        this.persistedBytes = 0L;
        this.totalBytes = 0L;
        this.availableBytes = 0L;
        this.bytesDownloaded = 0L;
        this.paused = false;
        this.cancelled = false;
        this.localPath = null;
        this.resumable = false;
        this.progress = 0;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
