/*
 * Uploads a merged data collection as a series of named sections through abstract hooks that a
 * subclass supplies. upload asks shouldUpload first, then builds the merged collection and a fresh
 * merged progress, calls merge, and sends the source side and then the target side. For each
 * section, DcInterpreter turns a column array into one header and one or more rows. Each section's
 * success is recorded in that side's progress, and the shared mergedProgress field is re-sent
 * after every section, so it must be set before any section goes out. After both sides, the merged
 * collection and the final progress are uploaded and onUploadComplete runs.
 */
package com.minonia.dc;

import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.datacollector.Account;
import com.minonia.p2p.containers.datacollector.Application;
import com.minonia.p2p.containers.datacollector.Base;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.DataCollectionProgress;
import com.minonia.p2p.containers.datacollector.DcColumnInfo;
import com.minonia.p2p.containers.datacollector.DcInterpreter;
import com.minonia.p2p.containers.datacollector.Device;
import com.minonia.p2p.containers.datacollector.Feedback;
import com.minonia.p2p.containers.datacollector.IDataCollectionConstants;
import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.p2p.containers.datacollector.MergedDataCollectionProgress;
import com.minonia.p2p.containers.datacollector.NPValue;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.p2p.containers.datacollector.Networking;
import com.minonia.p2p.containers.datacollector.Page;
import com.minonia.p2p.containers.datacollector.PageInteraction;
import com.minonia.p2p.containers.datacollector.Pages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DCEngine implements IDataCollectionConstants {

	static final String logTag = DCEngine.class.getSimpleName();
	protected final ILogging logger;
	/**
	 * Progress of the current run. It is assigned in upload before any section is sent, and every
	 * section helper re-sends it as it stands.
	 */
	MergedDataCollectionProgress mergedProgress;
	
	public DCEngine(ILogging logger) {
		this.logger = logger;
	}
	
	public final void upload() {

		// When shouldUpload is false, only skipUpload runs: no collection or progress is created
		// and mergedProgress keeps its previous value.
		if(shouldUpload()) {
			MergedCollection toUpload = createCollection();
			logger.info(logTag + " uploading merged collection");
			// Created before merge and before the first section, because every section helper
			// passes mergedProgress to uploadMergedProgress.
			mergedProgress = createProgress();
			toUpload.merge();
			// The source side passes false and so omits its own MCTDataCollection record; the
			// target side passes true and sends it as well.
			uploadDataCollection(toUpload.getSource(), mergedProgress.getSource(), false);
			uploadDataCollection(toUpload.getTarget(), mergedProgress.getTarget(), true);
			uploadMergedCollection(toUpload);
			uploadMergedProgress(mergedProgress);
			onUploadComplete();
		} else {
			skipUpload();
		}
	}
	
	/**
	 * Sends one side of the merge. Single-record sections are always sent. List sections (pages,
	 * interactions, contents, errors) are sent only when non-empty, but MCTAdditional is sent even
	 * with no values. A failed section is recorded and the remaining sections still run.
	 */
	private void uploadDataCollection(final DataCollection dataCollection, DataCollectionProgress dataCollectionProgress, boolean useDataCollectionId) {
		logger.info(logTag + " uploading data collection");
		logger.info(logTag + "uploading " + dataCollection.toString());
		if(useDataCollectionId) {
			uploadBase(dataCollection, DataCollection.COLUMNS, "MCTDataCollection", dataCollectionProgress);
		}
		uploadBase(dataCollection.getAccount(),Account.COLUMNS, "MCTAccount", dataCollectionProgress);
		uploadBase(dataCollection.getApplication(), Application.COLUMNS, "MCTApplication", dataCollectionProgress);
		uploadBase(dataCollection.getDevice(), Device.COLUMNS, "MCTDevice", dataCollectionProgress);
		uploadBase(dataCollection.getNetwork(), Networking.COLUMNS, "MCTNetworking", dataCollectionProgress);
		uploadPages(dataCollection.getPageTracker(), dataCollectionProgress);
		uploadContents(dataCollection.getContents().getList(), Content.COLUMNS, "MCTContent", dataCollectionProgress);
		uploadBases(dataCollection.getErrors().getErrorList(), com.minonia.p2p.containers.datacollector.Error.COLUMNS, "MCTErrors", dataCollectionProgress);
		uploadAdditional(dataCollection.getAdditionalValues(), dataCollectionProgress);
		
		// Feedback is controlled by a class-wide flag, not by anything in this collection.
		if(DataCollection.FEEDBACK_ENABLED) {
			uploadBase(dataCollection.getFeedback(), Feedback.COLUMNS, "MCTUserFeedback", dataCollectionProgress);
		}
		uploadMergedProgress(mergedProgress);
	}
	
	/**
	 * Joins one header line with one row per Content, in list order. An empty list sends nothing
	 * and sets no progress entry for the section.
	 */
	private void uploadContents(List<Content> contents,DcColumnInfo[] columns, String section, DataCollectionProgress dataCollectionProgress) {
	    if(!contents.isEmpty()) {
            String header = DcInterpreter.toHeader(columns);
            StringBuilder sectionValue = new StringBuilder();
            for (Content content : contents) {
                sectionValue.append(DcInterpreter.toRow(content, columns));
            }
            // The boolean from uploadSection becomes the section's progress value; false here does
            // not stop later sections.
            if (uploadSection(section, header,sectionValue.toString())) {
                dataCollectionProgress.set(section, true);
            } else {
                dataCollectionProgress.set(section, false);
            }
            uploadMergedProgress(mergedProgress);
	    }
	}
	
	/**
	 * Unlike the list helpers, this has no empty check, so with no values MCTAdditional still goes
	 * out as a header with an empty body.
	 */
	private void uploadAdditional(NPValues values, DataCollectionProgress dataCollectionProgress) {
	    String header = DcInterpreter.toHeader(NPValues.COLUMNS);
        StringBuilder sectionValue = new StringBuilder();
        for (NPValue npValue: values.getValues()) {
            sectionValue.append(DcInterpreter.toRow(npValue, NPValues.COLUMNS));
        }
        if (uploadSection("MCTAdditional", header,sectionValue.toString())) {
            dataCollectionProgress.set("MCTAdditional", true);
        } else {
            dataCollectionProgress.set("MCTAdditional", false);
        }
        uploadMergedProgress(mergedProgress);
	}

	/**
	 * Single-record form: the header plus exactly one row built from the given record.
	 */
	private void uploadBase(Base base, DcColumnInfo [] columns, String section, DataCollectionProgress dataCollectionProgress) {
		String header = DcInterpreter.toHeader(columns);
		String sectionValue = DcInterpreter.toRow(base, columns);
		if(uploadSection(section, header, sectionValue)) {
			dataCollectionProgress.set(section, true);
		} else {
			dataCollectionProgress.set(section, false);
		}
		uploadMergedProgress(mergedProgress);
	}
	
	/**
	 * The wildcard type lets lists of Page, PageInteraction or Error share this helper; an empty
	 * list is skipped as in uploadContents.
	 */
	private void uploadBases(ArrayList<? extends Base> bases, DcColumnInfo[] columns, String section, DataCollectionProgress dataCollectionProgress) {
	    if(!bases.isEmpty()) {
    		String header = DcInterpreter.toHeader(columns);
    		StringBuilder sectionValue = new StringBuilder();
    		for (Base base: bases) {
    			sectionValue.append(DcInterpreter.toRow(base, columns));
    		}
    		if(uploadSection(section, header, sectionValue.toString())) {
    			dataCollectionProgress.set(section, true);
    		} else {
    			dataCollectionProgress.set(section, false);
    		}
    		uploadMergedProgress(mergedProgress);
	    }
	}
	
	/**
	 * Flattens the page map into two lists: the pages, and every interaction of every page in map
	 * iteration order, so one page's interactions stay together. A tracker with pages but no
	 * interactions sends only MCTPages.
	 */
	private void uploadPages(Pages pages, DataCollectionProgress dataCollectionProgress) {
		ArrayList <PageInteraction> pageInteractions = new ArrayList<PageInteraction>();
	    ArrayList<Base> pageBases = new ArrayList<Base>();
	    for (Map.Entry<String, Page> pageEntry: pages.getPageMap().entrySet()) {
	        pageBases.add(pageEntry.getValue());
	        for (PageInteraction pageInteraction:pageEntry.getValue().getInteractions()) {
	            pageInteractions.add(pageInteraction);
	        }
	    }
	    
	    uploadBases(pageBases, Page.COLUMNS, "MCTPages", dataCollectionProgress);
        uploadBases(pageInteractions, PageInteraction.COLUMNS, "MCTPageInteractions", dataCollectionProgress);
	}
	
	/**
	 * Sends one named section; returning false marks that section failed in progress without
	 * aborting the upload.
	 */
	protected abstract boolean uploadSection(String section, String header, String sectionValue);
	protected abstract void uploadMergedProgress(MergedDataCollectionProgress mergedProgress);
	protected abstract void uploadMergedCollection(MergedCollection mergedCollection);
		
	public abstract boolean shouldUpload();
	public abstract void onUploadComplete();
		
	/**
	 * Called once per upload, after shouldUpload and before merge and any section.
	 */
	protected abstract MergedDataCollectionProgress createProgress();
	protected abstract MergedCollection createCollection();
    protected abstract void skipUpload();
	
}
