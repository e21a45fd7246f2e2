package com.minonia.storage;

import android.content.Context;
import android.os.StatFs;

import com.minonia.storage.exceptions.FallbackException;
import com.minonia.storage.exceptions.NoSpaceLeftException;
import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.factory.StatFsFactory;
import com.minonia.storage.io.CustomFileInputStream;
import com.minonia.storage.util.IOUtils;
import com.minonia.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class DataStorage {

    /** The folder a file goes to: cache, preview, offline, or (DOWNLOAD) the app's folder in the download root. */
    public enum FolderType {
        ALL, PREVIEW, OFFLINE, DOWNLOAD
    }

    private Boolean externalStorage = true;
    private Boolean storageLocked = false;
    public static final Boolean DEFAULT_FLAG = false;

    private final String cacheListFileName = "cacheList";
    private final String fileNameConfig;
    private final String fileNameConfigSecondary;
    private final String fileNameSncConfig;
    private final Context context;
    private final Storage storage;
    private final StatFsFactory statFsFactory;
    private final FileFactory fileFactory;
    private final FileOutputStreamFactory fileOutputStreamFactory;
    private final CustomFileInputStreamFactory customFileInputStreamFactory;
    private final Log log;
    public boolean storageFlag = false;

    public DataStorage(Log log,
                       Context context,
                       Storage storage,
                       StatFsFactory statFsFactory,
                       FileFactory fileFactory,
                       FileOutputStreamFactory fileOutputStreamFactory,
                       CustomFileInputStreamFactory customFileInputStreamFactory,
                       String fileNameConfig,
                       String fileNameConfigSecondary,
                       String fileNameSncConfig) {
        this.log = log;
        this.context = context;
        this.storage = storage;
        this.statFsFactory = statFsFactory;
        this.fileFactory = fileFactory;
        this.fileOutputStreamFactory = fileOutputStreamFactory;
        this.customFileInputStreamFactory = customFileInputStreamFactory;
        this.fileNameConfig = fileNameConfig;
        this.fileNameConfigSecondary = fileNameConfigSecondary;
        this.fileNameSncConfig = fileNameSncConfig;
    }


    public final String getCachePath() {
        return cachePath;
    }

    /**
     * This method verifies if the totalBytes fits into the storage.
     * The external storage is checked first, then the phone storage.
     *
     * @param rootPath    - root path used to select the storage
     * @param detector    - HandsetStorageDetectionReason From caller context
     * @param totalBytes  - SizeOfFileToBeDownloaded
     */
    public final Boolean chooseStorageWithAvailableSpace2(String rootPath,
                                                          HandsetStorageDetectionReason detector,
                                                          Long totalBytes) {
        try {

            if (storage.getExternalStorageState(rootPath, detector).equals(android.os.Environment.MEDIA_MOUNTED)) {

                StatFs statfs = statFsFactory.create(storage.getExternalStoragePath(rootPath, detector));
                long blocks = statfs.getAvailableBlocks();
                long blockSize = statfs.getBlockSize();
                long availableSpace = blocks * blockSize;
                if (((availableSpace - totalBytes)) > 0) {
                    externalStorage = true;
                    storageLocked = true;
                    log.e("DataStorage", "chooseStorageWithAvailableSpace(): storageLocked true, externalStorage true");
                    return true;
                }
            }

            if (android.os.Environment.MEDIA_MOUNTED.equals(storage.getPhoneStorageState(rootPath, detector))) {
                StatFs statfs = statFsFactory.create(storage.getPhoneStoragePath(rootPath, detector));
                long blocks = statfs.getAvailableBlocks();

                long blockSize = statfs.getBlockSize();

                long available = blocks * blockSize - totalBytes;
                if (available > 0) {
                    externalStorage = false;
                    storageLocked = true;
                    log.e("DataStorage", "chooseStorageWithAvailableSpace(): storageLocked true, externalStorage false");
                    return true;
                }
            }

        } catch (Exception e) {
            log.i("DataStorage", "chooseStorageWithAvailableSpace(): Exception when assessing memory", e);
        }
        return false;
    }


    public final Boolean isSdcardConnected(String rootPath, HandsetStorageDetectionReason detector) {
        log.d("DataStorage", "> isSdcardConnected");

        boolean hasSDCard = android.os.Environment.MEDIA_MOUNTED.equals(storage.getExternalStorageState(rootPath, detector));

        log.d("DataStorage", "< isSdcardConnected");
        return hasSDCard;
    }

    private String cachePath;
    private String cacheListPath;
    private String fileConfig;
    private String fileSncConfig;
    private String fileConfigSecondary;

    private String generatePath3(String rootPath, String name, FolderType content, String appId) {
        return generatePath2(rootPath, name, content, DEFAULT_FLAG, appId);
    }

    private static String nullToEmpty(String value) {
        if (value == null)
            return "";
        else
            return value;
    }


    private String generatePath2(String rootPath, String name, FolderType content, boolean checkDownload, String appId) {
        log.d("DataStorage", "> generatePath(name=%s, content=%s)", name, content);
        String dir;
        if (content == FolderType.ALL) {
            dir = "Cache/";
        } else if (content == FolderType.PREVIEW) {
            dir = ".Temp/";
        } else if (content == FolderType.OFFLINE) {
            dir = "offline";
        } else {
            dir = nullToEmpty(appId);
        }

        String root;
        if (content == FolderType.DOWNLOAD
                && isDownloadStorageConnected(rootPath)) {
            root = getDownloadRoot2(rootPath) + "/" + nullToEmpty(appId);
        } else if (isPublicFileStorageConnected2(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS)) {
            root = getPublicFilesRootOrEmpty(rootPath, appId) + dir;
        } else if (checkDownload) {
            root = getPublicFilesRoot2(rootPath, appId) + dir;
        } else {
            log.e("DataStorage", "< generatePath(): null");
            root = getPublicFilesRoot2(rootPath, appId) + dir;
        }

        //add '/' to root if not exists
        if (!root.endsWith("/")) {
            root += "/";
        }

        root += name;

        createDirectories2(root);

        log.d("DataStorage", "< generatePath(): %s", root);
        return root;
    }


    /**
     * Switches the public files to the other storage when it is available.
     */
    public final void storageFallBack(String rootPath, HandsetStorageDetectionReason detector, String appId) {
        log.i("DataStorage", "*** storageFallBack start, publicFilesOnExternalSdCard: %b", publicFilesOnExternalSdCard);
        if (publicFilesOnExternalSdCard ?
                storage.isStorageAvailable(rootPath, detector) && android.os.Environment.MEDIA_MOUNTED.equals(storage.getPhoneStorageState(rootPath, detector)) :
                android.os.Environment.MEDIA_MOUNTED.equals(storage.getExternalStorageState(rootPath, detector))) {
            setPublicFilesOnExternalSdCard2(!publicFilesOnExternalSdCard);
            resetConfigAndCachePaths(rootPath, false, appId);
        } else {
            log.i("DataStorage", "storageFallBack: Can not fallback. The other storage is not available either.");
        }
        log.i("DataStorage", "*** storageFallBack end, publicFilesOnExternalSdCard: %b", publicFilesOnExternalSdCard);
    }

    /**
     * Generates a File given the following parameters. The rootPath is used to select the proper Storage
     * to save a file. If the file can not be created, the storage falls back to the other one.
     *
     * @param rootPath - root path used to select the storage
     * @param name     - Filename
     * @param appId    - AppId
     * @param content  - FileType: Download, Preview, etc..
     * @param recreate - if true an existing file is deleted and created again, otherwise it is kept
     * @return - File - generated file
     */
    public final File generateFile2(String rootPath, String name, FolderType content,
                                    Boolean recreate, String appId) throws NoSpaceLeftException {

        log.d("DataStorage", "> generateFile(name=%s, content=%s)", name, content);

        //check if it is possible to save into external storage
        String path = generatePath3(rootPath, name, content, appId);
        if (!createNewFile2(path, recreate)) {
            storageFallBack("DataStorage:generateFile", HandsetStorageDetectionReason.READ_WRITE_ACCESS, appId);

            path = generatePath3(rootPath, name, content, appId);
            if (!createNewFile2(path, recreate)) {
                throw new NoSpaceLeftException();
            }
        }

        File file = fileFactory.create(path);
        log.d("DataStorage", "< generateFile(): path = %s", path);
        return file;
    }

    /**
     * To generate a pre allocated file of the given size
     *
     * @param fileSize - Size of created file
     * @param rootPath - Root path used to store the file.
     * @param name     - Filename
     * @param appId    - AppId
     * @param content  - FileType
     * @param toRetry  - not used
     * @param recreate - Recreate instead of keeping an existing file
     * @return File - of created file
     */
    public final File generateFileWithGivenSize(String rootPath, String name, int fileSize,
                                                FolderType content, Boolean recreate, boolean toRetry, String appId) throws NoSpaceLeftException {
        log.i("DataStorage", "generateFileWithGivenSize start");
        //check if it is possible to save into external storage
        String path = generatePath3(rootPath, name, content, appId);
        if (!createNewFile2(path, recreate)) {
            storageFallBack("DataStorage:generateFileWithGivenSize:1", HandsetStorageDetectionReason.READ_WRITE_ACCESS, appId);
            path = generatePath3(rootPath, name, content, appId);
            if (!createNewFile2(path, recreate)) {
                throw new NoSpaceLeftException();
            }
        }

        log.d("DataStorage", "generateFileWithGivenSize proceed 1");

        File file = fileFactory.create(path);

        FileOutputStream outputStream = null;
        FileChannel channel = null;
        try {
            log.d("DataStorage", "generateFileWithGivenSize proceed 2");
            outputStream = fileOutputStreamFactory.create(file);
            channel = outputStream.getChannel();

            channel.write(ByteBuffer.wrap(new byte[]{(byte) '\u0001'}), fileSize - 1);

        } catch (IOException e1) {
            log.i("DataStorage", "generateFileWithGivenSize first exception");
            IOUtils.closeQuietly(outputStream);
            storageFallBack("DataStorage:generateFileWithGivenSize:2", HandsetStorageDetectionReason.READ_WRITE_ACCESS, appId);
            path = generatePath3(rootPath, name, content, appId);
            file = fileFactory.create(path);
            try {
                outputStream = fileOutputStreamFactory.create(file);
                channel = outputStream.getChannel();
                channel.write(ByteBuffer.wrap(new byte[]{(byte) '\u0001'}), fileSize - 1);

            } catch (Exception e) {
                log.i("DataStorage", "generateFileWithGivenSize second exception");
                e.printStackTrace();
                throw new NoSpaceLeftException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            IOUtils.closeQuietly(outputStream);
        }
        log.i("DataStorage", "generateFileWithGivenSize before return");
        return file;
    }


    /**
     * Checks if the resource specified already exists.
     *
     * @param rootPath - Root from which the selection has to be made
     * @param file     - file name
     * @param appId    - AppId
     * @return the path if the file exists, otherwise null
     */
    public final String fileExists2(String rootPath, String file, FolderType content, String appId, boolean isListingRequired) {
        String path = generatePath3(rootPath, file, content, appId);
        if (isListingRequired) {
            path = decodeUrl(path);
        }
        log.d("DataStorage", "fileExists(%s)", path);
        createDirectories2(path);
        try {
            boolean exists = fileFactory.create(path).exists();
            log.i("DataStorage", "\t%b", exists);
            if (!exists) {
                path = null;
            }
        } catch (Exception ex) {
            log.i("DataStorage", "\tException caught while checking: %s", ex.getMessage());
            path = null;
        }

        return path;
    }


    private Boolean createDirectories2(String file) {
        log.d("DataStorage", "> createDirectories()");
        Boolean result = false;
        int lastIndex = file.lastIndexOf("/");
        if (lastIndex != -1) {
            try {
                //TODO: look into cases of lastIndex <=0. In this case we may try to create a file starting with "/" in the beginning of file name
                final String path = file.substring(0, lastIndex);
                File dir = fileFactory.create(path);
                result = dir.mkdirs();
                if (!result) {
                    log.d("DataStorage", "createDirectories() - file with was not created - perhaps it already exists?");
                    result = dir.exists();
                }
            } catch (Exception ex) {
                log.d("DataStorage", "\tException caught while checking: %s", ex.getMessage());
                result = false;
            }
        } else {
            log.d("DataStorage", "createDirectories() - no symbol '/' in path: %s", file);
        }
        log.d("DataStorage", "< createDirectories(): %b", result);
        return result;
    }

    private Boolean createNewFile2(String path, Boolean recreate) {
        Boolean result = false;
        createDirectories2(path);
        try {
            File file = fileFactory.create(path);
            if (file.exists()) {
                if (!recreate) {
                    result = true;
                } else {
                    file.delete();
                    result = file.createNewFile();
                }
            } else {
                result = file.createNewFile();
            }
            log.i("DataStorage", "createNewFile(%s), succeed: %b", path, result);
        } catch (Exception e) {
            log.i("DataStorage", "createNewFile failed: %s", e, path);
            result = false;
        }
        return result;
    }

    public final CustomFileInputStream getFileInputStream2(String path) throws FileNotFoundException {
        log.i("DataStorage", "getFileInputStream(path=%s)", path);
        CustomFileInputStream fis = null;

        if (path == null || path.length() == 0)
            throw new FileNotFoundException();

        File file = fileFactory.create(path);
        try {
            fis = customFileInputStreamFactory.create(file);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            log.i("DataStorage", "getFileInputStream: %s", e);
        }

        return fis;
    }

    /**
     * Returns path to the thumbnails folder in the cache dir
     *
     * @return file path for thumbnails
     */
    public final String getThumbnailsPath() {
        File thumbnailDir = context.getCacheDir();
        if (thumbnailDir.getAbsolutePath().endsWith("/")) {
            return thumbnailDir.getAbsolutePath() + "thumbnails/";
        } else {
            return thumbnailDir.getAbsolutePath() + "/" + "thumbnails/";
        }
    }

    /**
     * Same as getThumbnailsPath()
     *
     * @return path to thumbnails cache dir + /
     */

    public final String getThumbnailsRoot() {
        return getThumbnailsPath();
    }

    /**
     * Returns the upload cache root
     *
     * @return Path
     */
    public final String getUploadCacheDir() {
        File uploadCacheDir = context.getDir("uploadcache", Context.MODE_PRIVATE);
        if (uploadCacheDir.getAbsolutePath().endsWith("/")) {
            return uploadCacheDir.getAbsolutePath();
        } else {
            return uploadCacheDir.getAbsolutePath() + "/";
        }
    }


    public final String getModelDir() {
        File modelDir = context.getCacheDir();
        if (modelDir.getAbsolutePath().endsWith("/")) {
            return modelDir.getAbsolutePath() + "model/";
        } else {
            return modelDir.getAbsolutePath() + "/" + "model/";
        }
    }


    public final String getShareStateDir() {
        File shareStateDir = context.getCacheDir();
        if (shareStateDir.getAbsolutePath().endsWith("/")) {
            return shareStateDir.getAbsolutePath() + "sharestate/";
        } else {
            return shareStateDir.getAbsolutePath() + "/" + "sharestate/";
        }
    }


    public final String getIndexerDir() {
        File indexerDir = context.getDir("indexer", Context.MODE_PRIVATE);
        if (indexerDir.getAbsolutePath().endsWith("/")) {
            return indexerDir.getAbsolutePath();
        } else {
            return indexerDir.getAbsolutePath() + "/";
        }
    }

    /**
     * Save stream to arrayList.
     * Convenient to save http stream once and reuse it for e.g. both thumbnails and preview download.
     *
     * @param stream InputStream
     * @param byteArrayList Array list of bytes
     * @return total number of bytes read
     */
    public final int saveStreamToArrayList(InputStream stream, ArrayList<byte[]> byteArrayList) throws IOException {
        log.i("DataStorage", "saveStreamToArrayList start");
        int totalSize = 0;

        int bufSize = 1024 * 4;//4k

        // BufferedInputStream for better performance
        BufferedInputStream bis = new BufferedInputStream(stream);

        int read = 0;
        byte[] buffer = new byte[bufSize];
        while ((read = bis.read(buffer)) != -1) {

            totalSize += read;

            final byte[] newbuf = new byte[read];
            System.arraycopy(buffer, 0, newbuf, 0, read);
            byteArrayList.add(newbuf);
        }

        return totalSize;
    }

    /**
     * Save file from arrayList containing data.
     * Convenient to save http stream once and reuse it for e.g. both thumbnails and preview download.
     *
     * @param byteArrayList Array list of data
     * @param totalSize     int
     * @param pathFile      to location where to save the file
     * @return saved file
     */

    public final File saveArrayListToFile(ArrayList<byte[]> byteArrayList, String pathFile, int totalSize) throws FallbackException {
        log.i("DataStorage", "saveArrayListToFile start, size: %d, outputFile: %s, total: %dbytes",
                byteArrayList.size(), pathFile, totalSize);
        com.minonia.storage.io.FileOutputStream fos = null;
        BufferedOutputStream out = null;
        try {
            File destFile = fileFactory.create(pathFile);
            if (!destFile.exists()) {
                destFile.createNewFile();
                log.i("DataStorage", "destFile created: %s", pathFile);
            } else {
                destFile.delete();
                destFile.createNewFile();
                log.i("DataStorage", "destFile deleted and created: %s", pathFile);
            }

            fos = fileOutputStreamFactory.create(destFile);
            out = new BufferedOutputStream(fos);

            for (byte[] buffer : byteArrayList) {
                out.write(buffer);
            }

            log.i("DataStorage", "saveArrayListToFile after for");
            out.flush();

            return destFile;

        } catch (IOException e) {
            log.i("DataStorage", "IOException1 caught: %s", e.toString());
            throw new FallbackException();
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(out);
        }
    }


    /**
     * Deletes the files in the given folder.
     *
     * @param dirPath         dir path to folder to be cleared
     * @param removeDirectory also delete the folder itself
     */
    public final File cleanDirectory2(String dirPath, boolean removeDirectory) {
        File cacheDir = fileFactory.create(dirPath);
        log.i("DataStorage", "cleanDirectory(%s)", dirPath);
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    try {
                        f.delete();
                        log.i("DataStorage", "\tcleared %s", f.getPath());
                    } catch (SecurityException e) {
                    }
                }
            }
            if (removeDirectory) {
                cacheDir.delete();
            }
        }
        return cacheDir;
    }


    /**
     * Deletes the files in the given cache folder; of a "temp" subfolder only its content is deleted.
     *
     * @param dirPath dir path to folder to be cleared
     */
    public final File cleanCacheDirectory2(String dirPath) {
        if (dirPath == null)
            return null;

        File cacheDir = fileFactory.create(dirPath);
        log.i("DataStorage", "cleanCacheDirectory(%s)", dirPath);
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    try {
                        if (f.getName().equals("temp")) {
                            //delete tmp folders content
                            File[] tmpCache = f.listFiles();
                            if (tmpCache != null) {
                                for (File cache : tmpCache) {
                                    try {
                                        cache.delete();
                                        log.i("DataStorage", "\tcleaned tmp file %s%s", cache.getPath(), cache.getName());
                                    } catch (SecurityException e) {
                                    }
                                }
                            }
                        } else {
                            f.delete();
                            log.i("DataStorage", "\tcleaned %s%s", f.getPath(), f.getName());
                        }
                    } catch (SecurityException e) {
                    }
                }
            }
        }
        return cacheDir;
    }

    /**
     * Generates the path for the Preview file.
     *
     * @param rootPath - Root path to use for file selection Storage
     * @param appId    - AppId
     * @return - Path
     */
    public final String generatePreviewPath(String rootPath, String appId) {
        return generatePath2(rootPath, "", FolderType.PREVIEW, DEFAULT_FLAG, appId);
    }

    /**
     * Generates a folder placeholder for the preview file.
     *
     * @param rootPath        - Root path to use for file selection from storage
     * @param recursiveDelete - also delete the preview folder itself
     * @param appId           - AppId for the context
     * @return File - Generated file object
     */
    public final File generatePreviewFile(String rootPath, boolean recursiveDelete, String appId) {
        String uploadCacheRoot = getUploadCacheDir();
        if (uploadCacheRoot == null || uploadCacheRoot.length() == 0) {
            this.cleanDirectory2(uploadCacheRoot, true);
        }
        String uploadCacheFile = generatePath2(rootPath, "", FolderType.PREVIEW, DEFAULT_FLAG, appId);
        if (uploadCacheFile != null) {
            return cleanDirectory2(uploadCacheFile, recursiveDelete);
        } else {
            return null;
        }
    }


    private String publicFilesRoot = null;


    public final String getPublicFilesRoot2(String rootPath, String appId) {
        if (publicFilesRoot == null || publicFilesOnExternalSdCard || !"mounted_ro".equals(storage.getPhoneStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS))) {
            //cool, files root is ok.
        } else {
            //switch public files to the external storage.
            backupPublicFilesToExternalStorage2(rootPath, appId);
        }

        publicFilesRoot = computePublicFilesRoot(rootPath);
        log.d("DataStorage", "getPublicFilesRoot(): %s", publicFilesRoot);
        return publicFilesRoot;
    }

    private String computePublicFilesRoot(String rootPath) {
        return storage.isStorageAvailable(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS) && publicFilesOnExternalSdCard ?
                getPublicFilesExternalPath(rootPath,
                        HandsetStorageDetectionReason.READ_WRITE_ACCESS) :
                (storage.getSecondaryStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS) == null ? null :
                        storage.getSecondaryStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS).getAbsolutePath() + "/");
    }


    public final String getPublicFilesExternalPath(String rootPath,
                                                   HandsetStorageDetectionReason detector) {
        String publicFilesExternalPath = null;
        String primaryStoragePath = null;
        {
            String secondaryStoragePath = storage.getSecondaryStorageFile(rootPath, detector) == null ? null :
                    storage.getSecondaryStorageFile(rootPath, detector).getAbsolutePath();
            primaryStoragePath = storage.getPhoneStorageFile(rootPath, detector) == null ? null :
                    storage.getPhoneStorageFile(rootPath, detector).getAbsolutePath();

            if (secondaryStoragePath != null && primaryStoragePath != null) {
                String postfix = secondaryStoragePath.substring(primaryStoragePath.length(),
                        secondaryStoragePath.length());
                if (storage.getExternalStorageFile(rootPath, detector) != null &&
                        storage.getExternalStorageFile(rootPath, detector).getPath() != null)
                    publicFilesExternalPath = storage.getExternalStorageFile(rootPath, detector).getAbsolutePath() +
                            postfix + "/";
            }

        }
        return publicFilesExternalPath;
    }


    public final boolean isPublicFileStorageConnected2(String rootPath, HandsetStorageDetectionReason detector) {
        boolean isConnected = publicFilesOnExternalSdCard ?
                android.os.Environment.MEDIA_MOUNTED.equals(storage.getExternalStorageState(rootPath, detector)) :
                android.os.Environment.MEDIA_MOUNTED.equals(storage.getPhoneStorageState(rootPath, detector));
        log.d("DataStorage", "isPublicFileStorageConnected(): %b", isConnected);
        return isConnected;
    }


    /**
     * Returns a flag indicating whether the backup executed right.
     *
     * @return true if backup executed right.
     */

    public final boolean backupPublicFilesToExternalStorage2(String rootPath, String appId) {
        log.i("DataStorage", "backupPublicFilesToExternalStorage()");

        boolean res = true;
        String phoneVaultPath = storage.getSecondaryStoragePath(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS);
        if (phoneVaultPath == null) {
            res = false;
        } else {
            String externalVaultPath = getPublicFilesExternalPath(rootPath,
                    HandsetStorageDetectionReason.READ_WRITE_ACCESS);
            if (externalVaultPath == null) {
                res = false;
            } else {
                if (createDirectories2(externalVaultPath)) {

                    log.i("DataStorage", "phoneVaultDir=%s, externalVaultDir=%s", phoneVaultPath, externalVaultPath);
                    setPublicFilesOnExternalSdCard2(true);

                    publicFilesRoot = computePublicFilesRoot(rootPath);

                    //update cachePath
                    String cacheDir = generatePath2(rootPath, ".temp", FolderType.ALL, true, appId);

                    if (cacheDir == null)
                        cacheDir = "";

                    if (!cacheDir.endsWith("/"))
                        cacheDir += "/";

                    cachePath = cacheDir;
                    log.i("DataStorage", "backupPublicFilesToExternalStorage: public files moved to externalVaultDir");
                } else {
                    log.w("DataStorage", "backupPublicFilesToExternalStorage: failed to create directory %s", externalVaultPath);
                    res = false;
                }
            }
        }
        return res;
    }


    /**
     * Return indication of whether files can be downloaded to the storage.
     *
     * @return true if the download storage is mounted
     */

    public final boolean isDownloadStorageConnected(String rootPath) {
        boolean connected = true; //Assume success unless there is a failure.
        log.i("DataStorage", "isDownloadStorageconnected(): storageLocked = %s, externalStorage = %s",
                storageLocked, externalStorage);
        if (!storageLocked) {
            //determine the status of external storage.
            if (!storage.getExternalStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS).
                    equals(android.os.Environment.MEDIA_MOUNTED)) {
                //Selected Storage is not in order - Fallback to available one
                connected = storage.getPhoneStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS) != null ?
                        storage.getPhoneStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS).equals(android.os.Environment.MEDIA_MOUNTED) : false;
            }

        } else {
            //Storage is locked: check the chosen storage.
            if (externalStorage) {
                connected = storage.getExternalStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS).
                        equals(android.os.Environment.MEDIA_MOUNTED);
            } else {
                connected = storage.getPhoneStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS) != null ?
                        android.os.Environment.MEDIA_MOUNTED.equals(storage.
                                getPhoneStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS)) :
                        storage.getExternalStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS).equals(android.os.Environment.MEDIA_MOUNTED);
            }

        }
        return connected;
    }

    /**
     * Returns path to the Downloads root folder
     *
     * @return dir download
     */
    public final String getDownloadRoot2(String rootPath) {
        log.i("DataStorage", "getDownloadRootFile(): storageLocked= %s externalStorage = %s",
                storageLocked, externalStorage);
        File dir = null; // return value
        if (storageLocked && !externalStorage) {
            if (storage.getPhoneStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS) != null) {
                dir = storage.getPhoneStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS);
            } else {
                dir = storage.getExternalStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS);
            }
        } else {
            if (storageLocked) {
                // locked to external storage: the result is not used, the mount state decides below
                storage.getExternalStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS);
            }
            //Determine the status of the selected storage.
            if (!storage.getExternalStorageState(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS).equals(android.os.Environment.MEDIA_MOUNTED) &&
                    storage.getPhoneStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS) != null) {
                dir = storage.getPhoneStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS);
            } else {
                dir = storage.getExternalStorageFile(rootPath, HandsetStorageDetectionReason.READ_WRITE_ACCESS);
            }
        }

        String result = null;
        if (dir != null) {
            result = dir.getAbsolutePath();
        }

        log.i("DataStorage", "getDownloadRoot(): %s", result);
        return result;
    }


    /**
     * Either return publicFilesRoot or empty string.
     */
    public final String getPublicFilesRootOrEmpty(String rootPath, String appId) {
        String root = getPublicFilesRoot2(rootPath, appId);
        return root == null ? "" : root;
    }


    /**
     * Unlocks the selected storage for downloads to storage paths.
     */
    public final void unlockDownloadStorage2() {
        log.i("DataStorage", "unlockDownloadStorage(): storageLocked = %s", storageLocked);
        storageLocked = false;
    }

    /**
     * Returns a flag indicating whether the external storage is locked
     * for downloading files.
     *
     * @return true when locking on external storage exists/ false when no lock exists.
     */

    public final Boolean isExternalStorageLocked2() {
        log.i("DataStorage", "storageLocked: %s, externalStorage: %s", storageLocked, externalStorage);
        Boolean externalStorageLocked = false;
        if (storageLocked && externalStorage) {
            externalStorageLocked = true;
            log.i("DataStorage", "isExternalStorageLocked(): true");
        } else {
            log.i("DataStorage", "isExternalStorageLocked(): false");
        }

        return externalStorageLocked;
    }

    boolean publicFilesOnExternalSdCard = false;


    public final void setPublicFilesOnExternalSdCard2(boolean b) {
        log.i("DataStorage", "setPublicFilesOnExternalSdCard(%b)", b);
        publicFilesOnExternalSdCard = b;
    }

    public final Boolean getPublicFilesOnExternalSdCard() {
        return publicFilesOnExternalSdCard;
    }


    public final Boolean isExternalStorageMounted() {
        log.d("DataStorage", "> isSdcardConnected");

        boolean hasSDCard = android.os.Environment.getExternalStorageState().
                equals(android.os.Environment.MEDIA_MOUNTED);

        log.d("DataStorage", "< isSdcardConnected");
        return hasSDCard;
    }

    public final void resetCachePaths(String rootPath, boolean previewFallback, String appId) {
        log.i("DataStorage", "resetCachePaths start");
        this.cachePath = generatePath2(rootPath, ".temp", FolderType.ALL, true, appId);
        if (!this.cachePath.endsWith("/")) {
            this.cachePath += "/";
        }

        File cDirs = fileFactory.create(cachePath);
        synchronized (cDirs) {
            if (cDirs.exists()) {
                File[] files = cDirs.listFiles();
                if (files != null) {
                    for (File f : files) {
                        try {
                            f.delete();
                            log.i("DataStorage", "File deleted: %s", f.getName());
                        } catch (SecurityException e) {
                        }

                    }
                }

                cDirs.delete();
                log.i("DataStorage", "File deleted: %s", cDirs.getName());
            }

            //create cache dirs
            try {
                Boolean res = cDirs.mkdirs();
                if (!res) {
                    log.d("DataStorage", "Failed to create: %s", cachePath);
                } else {
                    log.d("DataStorage", "created: %s", cachePath);
                }
            } catch (SecurityException e) {
            }
        }

        if (previewFallback) {
            File f = this.generatePreviewFile(rootPath, true, appId);
            if (f != null) {
                try {
                    Boolean res = f.mkdir();
                    if (!res) {
                        log.d("DataStorage", "Failed to create: %s", cachePath);
                    }
                } catch (SecurityException e) {
                }
            }
        } else {
            //check if preview exists
            File f = fileFactory.create(generatePath2(rootPath, "", FolderType.PREVIEW, DEFAULT_FLAG, appId));
            if (!f.exists()) {
                try {
                    Boolean res = f.mkdir();
                    if (!res) {
                        log.d("DataStorage", "Failed to create: %s", cachePath);
                    }
                } catch (SecurityException e) {
                }
            }
        }

        cacheListPath = generatePath3(rootPath, cacheListFileName, FolderType.ALL, appId);
    }


    public final void resetConfigAndCachePaths(String rootPath, boolean previewFallback, String appId) {
        log.i("DataStorage", "resetConfigAndCachePaths start");

        resetCachePaths(rootPath, false, appId);

        log.i("DataStorage", "resetConfigAndCachePaths mFileConfig before: %s mFileSncConfig before: %s", fileConfig, fileSncConfig);
        resetConfigFilePaths(context);
        log.i("DataStorage", "resetConfigAndCachePaths mFileConfig after: %s mFileSncConfig after: %s", fileConfig, fileSncConfig);
    }

    /**
     * Returns path to the config file.
     *
     * @return file path
     */
    public final String getFileConfigPath() {
        return fileConfig;
    }

    /**
     * Sets paths to config files
     *
     * @param context Context that set paths depends on
     */
    public final void resetConfigFilePaths(Context context) {

        File configFolder = getConfigDir(context);
        fileConfig = fileFactory.create(configFolder, fileNameConfig).getAbsolutePath();
        fileConfigSecondary = fileFactory.create(configFolder, fileNameConfigSecondary).getAbsolutePath();
        fileSncConfig = fileFactory.create(configFolder, fileNameSncConfig).getAbsolutePath();

        configFolder = getConfigDir(this.context);
        //the SNC config file always uses this instance's context
        fileSncConfig = fileFactory.create(configFolder, fileNameSncConfig).getAbsolutePath();
    }

    private File getConfigDir(Context context) {
        File configFolder = context.getDir("config", Context.MODE_PRIVATE);
        log.i("DataStorage", "Config dir = %s", configFolder.getAbsolutePath());
        return configFolder;
    }

    /**
     * Returns path to the SNC config file.
     *
     * @return file path.
     */
    public final String getFileSncConfigPath() {
        return fileSncConfig;
    }


    /**
     * Returns path to the secondary config file.
     *
     * @return file path
     */
    public final String getFileConfigSecondaryPath() {
        return fileConfigSecondary;
    }

    /**
     * URL-decodes the given string; returns it unchanged when it can not be decoded.
     *
     * @param url - String
     * @return String
     */
    private String decodeUrl(String url) {
        String result = url;
        if (url != null) {
            try {
                result = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                log.i("Converter", "[decodeUrl] %s", e.getMessage());
            } catch (IllegalArgumentException e2) {
                // String was not encoded. Fine
            }
        }
        return result;
    }
}
