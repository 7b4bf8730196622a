package galnoRa.tasks;

import zallaDex.CameraConstants;
import zallaDex.DesCrypto;
import zallaDex.ImageFileUtils;
import zallaDex.ExifUtils;
import zallaDex.TextUtils;
import zallaDex.UserTagProperties;

import galnoRa.GalnoRa;
import galnoRa.model.Picture;
import galnoRa.support.ExposureGroups;
import galnoRa.support.TaggerConstants.LoadMode;
import galnoRa.support.TaskManager;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

/**
 * A worker used by tagger's TaskManager to import, undelete or load image files
 * into the session and sort them into exposure groups.
 */
public class ReadTask extends SwingWorker {

	private static final Logger logger = Logger.getLogger("HDReal Tagger");

	GalnoRa tagger;
	List<File> fileList;
	LoadMode mode;
	TaskManager taskManager;

	/**
	 * Initializes the read task.
	 *
	 * @param parent The tagger which starts this task.
	 * @param fileList The list of files to read in or import
	 * @param mode	The reading mode (import, undelete, or load from session)
	 */
	public ReadTask(GalnoRa parent, List<File> fileList, LoadMode mode) {
		this.tagger = parent;
		this.fileList = fileList;
		this.mode = mode;
		taskManager = parent.getTaskManager();
	}

	/**
	 * Gets the current mode of the read task (load, import, or undelete)
	 * @return The enumerated value of the mode
	 */
	public LoadMode getMode() {
		return mode;
	}

	/**
	 * Reads a set of files into tagger's main view table, first copying (import) or
	 * moving (undelete) the files into the session directory.
	 * @return Always 0.
	 */
	public Integer readFiles() {
		final int CHUNK_SIZE = 16;  // Used in partitioning the image set for reading from files
		Map<File, Map<String, String> > tags = new HashMap<File, Map<String, String> >();
		Map<File, Picture> pictures = new HashMap<File, Picture>();
		Map<File, Map<String, String> > tagsChunk = new HashMap<File, Map<String, String> >();
		Map<File, List<Integer> > byteSizesPerFile = new HashMap<File, List<Integer> >();
		Map<File, List<byte[]> > binaryTagsPerFile = new HashMap<File, List<byte[]> >();
		List<File> inputList = new ArrayList<File>();
		Collection<File> filesChunk = new ArrayList<File>();
		Collection<File> tmpChunk = new ArrayList<File>();
		Collection<File> completedPhotoFileList = new ArrayList<File>();
		final Comparator<File> alphabeticComparator = new TextUtils.FileComparator();
		Properties sessionProperties = tagger.getSessionSettings().getProperties();
		int numFailedCopyFiles = 0;
		int numFailedReadFiles = 0;
		int i;												     // Loop counter
		long diffTime;                                               // Used in grouping pictures
		File sessionPath = new File(sessionProperties.getProperty("sessionDirPath"));

		logger.log(Level.FINE, "Starting ReadTask {0} for session: {1}",
				new Object [] {mode.name(), sessionPath.getAbsolutePath()});

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				tagger.getProgressBar().setStringPainted(true);
				String text;
				if (mode == LoadMode.LOAD) {
					text = "Loading";
				} else if (mode == LoadMode.UNDELETE) {
					text = "Undeleting";
				} else {
					text = "Importing";
				}
				tagger.getStatusLabel().setText(text);
				tagger.getProgressBar().setValue(taskManager.getImportProgress());
			}
		});

		// Exif tags read from each file
		Set<String> exifTagsToLoad = new HashSet<String>();
		exifTagsToLoad.add("Error");

		exifTagsToLoad.add("Make");
		exifTagsToLoad.add("Model");
		exifTagsToLoad.add("Orientation");
		exifTagsToLoad.add("CameraOrientation");
		exifTagsToLoad.add("ExposureCompensation");
		exifTagsToLoad.add("ExposureProgram");
		exifTagsToLoad.add("Software");
		exifTagsToLoad.add("LensID");
		exifTagsToLoad.add("Lens");
		exifTagsToLoad.add("LensModel");
		exifTagsToLoad.add("FocalLength");
		exifTagsToLoad.add("FocusDistance");
		exifTagsToLoad.add("FocusDistanceLower");
		exifTagsToLoad.add("ScaleFactor35efl");
		exifTagsToLoad.add("ImageWidth");
		exifTagsToLoad.add("ImageHeight");
		exifTagsToLoad.add("UserComment");
		exifTagsToLoad.add("ThumbnailImage");
		exifTagsToLoad.add("PreviewImage");
		exifTagsToLoad.add("PreviewImageBorders");

		exifTagsToLoad.add("DateTimeOriginal");
		exifTagsToLoad.add("ExposureTime");
		exifTagsToLoad.add("ShutterSpeed");
		exifTagsToLoad.add("Flash");
		exifTagsToLoad.add("ProjectionType");
		exifTagsToLoad.add("WhiteBalance");
		exifTagsToLoad.add("WhiteBalanceFineTune");
		exifTagsToLoad.add("ColorTemperature");
		exifTagsToLoad.add("MeteringMode");
		exifTagsToLoad.add("AspectRatio");
		exifTagsToLoad.add("Aperture");
		exifTagsToLoad.add("ISO");
		exifTagsToLoad.add("PictureStyle");
		exifTagsToLoad.add("PictureControlName");
		exifTagsToLoad.add("PictureEffect");
		exifTagsToLoad.add("CreativeStyle");
		exifTagsToLoad.add("ImageOptimization");
		exifTagsToLoad.add("ImageTone");
		exifTagsToLoad.add("NoiseReduction");
		exifTagsToLoad.add("LongExposureNoiseReduction");
		exifTagsToLoad.add("AutoDistortionControl");
		exifTagsToLoad.add("CropHiSpeed");
		exifTagsToLoad.add("APS-CSizeCapture");
		exifTagsToLoad.add("BracketShotNumber");
		exifTagsToLoad.add("BracketMode");
		exifTagsToLoad.add("AEBBracketValue");
		exifTagsToLoad.add("ShootingMode");
		exifTagsToLoad.add("ExposureBracketValue");
		// Tags for examining or modifying movie files.
		exifTagsToLoad.add("VideoFrameRate");
		exifTagsToLoad.add("Duration");
		exifTagsToLoad.add("CompressorName");

		// Binary Exif tags to load
		List<String> binaryExifTagsToLoad = new ArrayList<String>();
		binaryExifTagsToLoad.add("UserComment");
		binaryExifTagsToLoad.add("ThumbnailImage");

		// If importing, collect the source directories and skip files which are already
		// loaded into the session.
		List<File> subFolderList = new ArrayList<File>();
		if (mode == LoadMode.IMPORT) {
			if (fileList != null) {
				Collections.sort(fileList, alphabeticComparator);
				for (File file : fileList) {
					if (!subFolderList.contains(file.getParentFile())) {
						subFolderList.add(file.getParentFile());
					}
					if (isAlreadyLoaded(file)) {
						continue;
					}
					inputList.add(file);
				}
			}
		} else if (mode == LoadMode.LOAD) {
			inputList.addAll(fileList);
			Collections.sort(inputList, alphabeticComparator);
		} else {  // UNDELETE
			inputList.addAll(fileList);
		}

		if (inputList.isEmpty()) {
			return 0;
		}

		// Read in any pre-existing exposure groupings from the session directory.
		List<String> exposureGroupList = ExposureGroups.readExposureGroups(sessionProperties);

		if (mode == LoadMode.IMPORT) {
			// Merge the groupings found in the source directories; copy the first such file into the session.
			List<File> metaFileList = new ArrayList<File>();
			for (File subFolder : subFolderList) {
				metaFileList.addAll(TextUtils.listFiles (
						subFolder, new ImageFileUtils.ShellScriptFilter(), true));
			}
			boolean copied = false;
			for (File file : metaFileList) {
				ExposureGroups.addGroup(exposureGroupList, ImageFileUtils.readGrouping(file));
				if (!copied) {
					File destFile = new File(sessionPath, file.getName());
					destFile.setWritable(true);
					try {
						TextUtils.copyFile(file, destFile);
						copied = true;
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Error copying file {0} to {1}: {2}",
								new Object [] {file.getAbsolutePath(), destFile.getAbsolutePath(),
								TextUtils.stackTraceToString(e)});
					}
				}
			}
			ExposureGroups.writeExposureGroups(exposureGroupList, sessionProperties);
		}

		/*
		 * The main loop over all pictures to be imported, undeleted or loaded.
		 * Files are processed in chunks of CHUNK_SIZE.
		 */
		int index = 0;
		/*
		 * maxSessionFileIndex is the highest file name index in the session,
		 *   or -1 if none of the images in the session has an indexed file name.
		 *   The first imported photo gets a file name index of
		 *   maxSessionFileIndex + 1.
		 */
		int maxSessionFileIndex = findHighestSessionIndex();
		long prevDateTime = 0;
		float prevExposureTime = 0;
		String prevGroup = "";
		int prevIndexExposure = 0;
		int prevNumberExposures = 0;
		List<File> exposureFileList = new ArrayList<File>();
		List<String> exposureValueList = new ArrayList<String>();
		String prevEquipment = "";
		Map<Integer, Integer> numberExposuresMap = new HashMap<Integer, Integer>();
		while (index < inputList.size()) {
			int chunkSize = Math.min(CHUNK_SIZE, inputList.size() - index);
			filesChunk.clear();

			if (mode == LoadMode.IMPORT) {
				for (i = 0; i < chunkSize; i++) {
					/*
					 * Copy a file from its source directory into the
					 * session directory under an indexed file name
					 */
					maxSessionFileIndex++;
					File destFile = new File(sessionPath, ImageFileUtils.buildIndexedName(inputList.get(index + i), maxSessionFileIndex));
					destFile.setWritable(true);
					try {
						TextUtils.copyFile(inputList.get(index + i), destFile);
						filesChunk.add(destFile);
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Error copying file {0} to {1}: {2}",
								new Object [] {inputList.get(index + i).getAbsolutePath(),
								destFile.getAbsolutePath(), TextUtils.stackTraceToString(e)});
						destFile.delete();
						numFailedCopyFiles++;
					}
				}
			} else if (mode == LoadMode.UNDELETE) {
				for (i = 0; i < chunkSize; i++) {
					/*
					 * Move a file back into the session directory.
					 */
					File destFile = new File(sessionPath, inputList.get(index + i).getName());
					destFile.setWritable(true);
					try {
						TextUtils.moveFile(inputList.get(index + i), destFile);
						filesChunk.add(destFile);
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Error moving file {0} to {1}: {2}",
								new Object [] {inputList.get(index + i).getAbsolutePath(),
								destFile.getAbsolutePath(), TextUtils.stackTraceToString(e)});
						destFile.delete();
						numFailedCopyFiles++;
					}
				}
			} else {  // LoadMode.LOAD
				// Load existing session's photos from the session directory
				for (i = 0; i < chunkSize; i++) {
					filesChunk.add(inputList.get(index + i));
				}
			}

			if (filesChunk.size() < 1 && index + chunkSize < inputList.size()) {  // Nothing in this chunk could be copied or moved; the last chunk still finishes the open group
				index = index + chunkSize;
				taskManager.updateImportProgress(this, index);
				setProgress(100 * index / inputList.size());
				publish(index);
				continue;
			}

			/*
			 * Read the tags needed to allocate pictures into groups.
			 */
			try {
				tagsChunk = tagger.getExifTool().getTagsFromFiles(filesChunk, exifTagsToLoad);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "ExifToolWrapper.getTagsFromFiles() interrupted");
				filesChunk.clear();  // Nothing of this chunk is read or deleted; the cancelled task ends below
			}
			tags.putAll(tagsChunk);  // Adds the metadata to the session metadata cache

			/*
			 * Drop files whose tags could not be read.
			 */
			tmpChunk.clear();
			for (File file : filesChunk) {
				if (tagsChunk.get(file) == null || tagsChunk.get(file).get("Error") != null) {
					file.delete();  // Delete file from session directory if it could not be tagged.
					numFailedReadFiles++;
					continue;
				}
				tmpChunk.add(file);
			}
			filesChunk.clear();
			filesChunk.addAll(tmpChunk);

			/*
			 * Read binary tags in from files.
			 */
			byteSizesPerFile.clear();
			for (File file : filesChunk) {
				List<Integer> byteSizes = new ArrayList<Integer>();
				byteSizes.add(UserTagProperties.getUserCommentLength(tagsChunk.get(file)));
				byteSizes.add(ExifUtils.getThumbnailImageSize(tagsChunk.get(file)));
				byteSizesPerFile.put(file, byteSizes);
			}
			try {
				binaryTagsPerFile = tagger.getExifTool().getBinaryTagsFromFiles(byteSizesPerFile, binaryExifTagsToLoad);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "ExifToolWrapper.getBinaryTagsFromFiles() interrupted");
				filesChunk.clear();
			}
			tmpChunk.clear();
			for (File file : filesChunk) {
				try {
					List<byte[]> binaryTags = binaryTagsPerFile.get(file);
					if (binaryTags.get(0) != null) {
						tags.get(file).put("UserComment", DesCrypto.decrypt(new String(binaryTags.get(0))));
					}
					pictures.put(file, new Picture(tagger, file, tags.get(file), binaryTags.get(1)));
					tmpChunk.add(file);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Error getting binary tags for {0}: {1}",
							new Object [] {file.getAbsolutePath(), TextUtils.stackTraceToString(e)});
					file.delete();  // Delete file from session directory if it could not be tagged.
					numFailedReadFiles++;
				}
			}
			filesChunk.clear();
			filesChunk.addAll(tmpChunk);

			/*
			 * Determine exposure groups.
			 */
			completedPhotoFileList.clear();
			boolean allowSplitting = false;
			for (File file : filesChunk) {
				long dateTime = ExifUtils.getDateTimeOriginalMillis(tags.get(file));

				diffTime = dateTime - prevDateTime;

				String exposureValue = ExifUtils.getExposureCompensation(tags.get(file));
				float exposureTime = ExifUtils.getExposureTime(tags.get(file));
				String equipment = describeEquipment(tags.get(file));
				boolean isStartOfNewGroup = false;
				allowSplitting = false;
				boolean isDuplicateExposureValue = !exposureValue.equals("+0") && exposureValueList.contains(exposureValue);
				boolean isDualFisheyePlugin = ExifUtils.isDualLensFisheyeJpeg(file, tags.get(file));
				boolean hasAEBInfo = false;
				int indexExposure = 1000;
				int numberExposures = 1000;
				if (ExifUtils.isPentax(tags.get(file))) {
					String bracketString = tags.get(file).get("BracketShotNumber");
					if (!TextUtils.isEmpty(bracketString)) {
						Matcher m = Pattern.compile("^(\\d++) of (\\d++)$").matcher(bracketString);
						if (m.find()) {
							indexExposure = Integer.parseInt(m.group(1));
							numberExposures = Integer.parseInt(m.group(2));
							hasAEBInfo = true;
						}
					}	
				}
				
				/*
				 * Determining exposure groups.
				 * 
				 *   (1)  A video file always starts a new group */
				if (ImageFileUtils.isVideo(file)) {
					isStartOfNewGroup = true;
				/*   (2)  If the file is listed in a saved grouping, the group is taken from there */
				 } else if (ExposureGroups.containsFile(exposureGroupList, file)) {
					String group = ExposureGroups.findGroup(exposureGroupList, file);
					isStartOfNewGroup = !group.equals(prevGroup);
					prevGroup = group;
					
				/*   (3)  If the equipment specs change from the previous photo, a new group is started */
				 } else if (!equipment.equals(prevEquipment)) {
					isStartOfNewGroup = true;
				
				/*   (4)  The bracket shot counter restarts or the bracket size changes */
				 } else if (hasAEBInfo) {
					isStartOfNewGroup = indexExposure <= prevIndexExposure || numberExposures != prevNumberExposures;
				
				/*   (5)  Dual-lens fisheye: a new group starts when the exposure time does not increase */ 
				 } else if (isDualFisheyePlugin) {
					isStartOfNewGroup = exposureTime <= prevExposureTime;
				
				/*   (6)  Otherwise:
    				 *       (a) unless grouping by shutter timing is on, compare thumbnails pairwise;
					 *       (b) otherwise, use time-based grouping.
				 */
				} else if (!tagger.isGroupingByShutterTiming()) {
					for (File tmpFile : exposureFileList) {
						double score = ExposureGroups.exposureDistance(pictures.get(file).getThumbnail(), pictures.get(tmpFile).getThumbnail());
						if (score > 4.0) {
							isStartOfNewGroup = true;
							break;
						}
					}
					allowSplitting = true;
				
				/*   (6b)  Compare the date-time values of successive photos: a new group starts when the time
	 			 *        goes backwards, when the gap exceeds the allowed delay, or when an exposure
	 			 *        compensation value repeats within the group. */
				} else {
					float expTime;
					if (ExifUtils.isNikonD200OrSony(tags.get(file))) {
						expTime = exposureTime;
					} else {
						expTime = prevExposureTime;  
					}
					double additiveDelay;
					if (TextUtils.getExtension(file).toLowerCase().equals("jpg") ||
							TextUtils.getExtension(file).toLowerCase().equals("jpeg")) {
						additiveDelay = 0.8;
					} else {
						additiveDelay = 2.0;
					}
					long maxDiffTime = 1000*(int)Math.ceil(1.25*expTime + additiveDelay);  // Add on some extra seconds to account for camera processing and file I/O overhead
				
					isStartOfNewGroup =	diffTime < 0 || diffTime > maxDiffTime || isDuplicateExposureValue;
				}

				if (isStartOfNewGroup && !exposureFileList.isEmpty()) {
					int mostFrequentNumber = 0;
					int frequency = 0;
					for (int groupSize : numberExposuresMap.keySet()) {
						if (numberExposuresMap.get(groupSize) > frequency && groupSize >= 3) {
							frequency = numberExposuresMap.get(groupSize);
							mostFrequentNumber = groupSize;
						}
					}
					// mostFrequentNumber is now the most frequent group size of at least 3
					int num = exposureFileList.size();
					if (allowSplitting && mostFrequentNumber > 0 && numberExposuresMap.get(mostFrequentNumber) >= 3 && 
							num % mostFrequentNumber == 0 && num / mostFrequentNumber > 1) {  // Split the series into groups of that size
						for (int j1 = 0; j1 < num / mostFrequentNumber; j1++) {
							File[] exposureArray = new File[mostFrequentNumber];
							for (int i1 = 0; i1 < mostFrequentNumber; i1++) {
								exposureArray[i1] = exposureFileList.get(j1 * mostFrequentNumber + i1);
							}
							/*
							 * Put all of these files into their exposure group.
							 */
							for (int i1 = 0; i1 < mostFrequentNumber; i1++) {
								pictures.get(exposureFileList.get(j1 * mostFrequentNumber + i1)).setGroup(exposureArray);
							}		
						}
					} else {  // Set the entire series as a group
						File[] exposureArray = new File[num];
						for (int i1 = 0; i1 < num; i1++) {
							exposureArray[i1] = exposureFileList.get(i1);
						}
						/*
						 * Put all of these files into their exposure group.
						 */
						for (File tmpFile : exposureFileList) {
							pictures.get(tmpFile).setGroup(exposureArray);
						}
						if (numberExposuresMap.containsKey(num)) {
							numberExposuresMap.put(num, numberExposuresMap.get(num) + 1);
						} else {
							numberExposuresMap.put(num, 1);
						}
					}
					
					completedPhotoFileList.addAll(exposureFileList);
					exposureFileList.clear();
					exposureValueList.clear();		
				}  // Finished setting the groups for photos which were in exposureFileList
	
				exposureFileList.add(file);
				exposureValueList.add(exposureValue);
				prevDateTime = dateTime;
				prevExposureTime = exposureTime;
				prevIndexExposure = indexExposure;
				prevNumberExposures = numberExposures;
				prevEquipment = equipment;

			}
			/*
			 * Finish the last group of exposures
			 */
			if (index + chunkSize == inputList.size()) {  // This is the last chunk
				if (!exposureFileList.isEmpty()) {
					int mostFrequentNumber = 0;
					int frequency = 0;
					for (int groupSize : numberExposuresMap.keySet()) {
						if (numberExposuresMap.get(groupSize) > frequency && groupSize >= 3) {
							frequency = numberExposuresMap.get(groupSize);
							mostFrequentNumber = groupSize;
						}
					}
					// mostFrequentNumber is now the most frequent group size of at least 3
					int num = exposureFileList.size();
					if (allowSplitting && mostFrequentNumber > 0 && numberExposuresMap.get(mostFrequentNumber) >= 3 && 
							num % mostFrequentNumber == 0 && num / mostFrequentNumber > 1) {  // Split the series into groups of that size
						for (int j1 = 0; j1 < num / mostFrequentNumber; j1++) {
							File[] exposureArray = new File[mostFrequentNumber];
							for (int i1 = 0; i1 < mostFrequentNumber; i1++) {
								exposureArray[i1] = exposureFileList.get(j1 * mostFrequentNumber + i1);
							}
							/*
							 * Put all of these files into their exposure group.
							 */
							for (int i1 = 0; i1 < mostFrequentNumber; i1++) {
								pictures.get(exposureFileList.get(j1 * mostFrequentNumber + i1)).setGroup(exposureArray);
							}		
						}
					} else {  // Set entire series as group
						File[] exposureArray = new File[num];
						for (int i1 = 0; i1 < num; i1++) {
							exposureArray[i1] = exposureFileList.get(i1);
						}
						/*
						 * Put all of these files into their exposure group.
						 */
						for (File tmpFile : exposureFileList) {
							pictures.get(tmpFile).setGroup(exposureArray);
						}
						if (numberExposuresMap.containsKey(num)) {
							numberExposuresMap.put(num, numberExposuresMap.get(num) + 1);
						} else {
							numberExposuresMap.put(num, 1);
						}
					}
				}
				completedPhotoFileList.addAll(exposureFileList);
			}
			
			/*
			 * Check if this task has been cancelled or not.
			 */
			if (!this.isCancelled()) {  // Proceed, add the completed pictures and trigger a GUI update
				List<Picture> picList = new ArrayList<Picture>();
				for (File file : completedPhotoFileList) {
					if (file == null) {
						continue;
					}
					picList.add(pictures.get(file));
					if (mode == LoadMode.UNDELETE) {
						// Adds the photo into the viewModel in order of filename
						int insertionIndex = tagger.getPictures().size();
						for (int n = 0; n < tagger.getPictures().size(); n++) {
							if (tagger.getPictures().get(n).getFile().getName().compareTo(file.getName()) > 0) {
								insertionIndex = n;
								break;
							}
						}
						tagger.getPictures().add(insertionIndex, pictures.get(file));
					} else {
						tagger.getPictures().add(pictures.get(file));
					}
					ExposureGroups.addGroup(exposureGroupList, ExposureGroups.joinFileNames(pictures.get(file).getGroup()));
					ExposureGroups.writeExposureGroups(exposureGroupList, sessionProperties);
				}
				resetStaleGroups(picList);
				writeGroupTags(picList);
				index = index + chunkSize;
				taskManager.updateImportProgress(this, index);
				setProgress(100 * index / inputList.size());
				publish(index);
			} else {  // this task has been cancelled.
				/*
				 * When importing, delete the copied files of the group which has not been completed.
				 */
				if (mode == LoadMode.IMPORT) {
					for (File file : exposureFileList) {
						if (file != null) {
							file.delete();
						}
					}
				}
				break;  // We are done.
			}
		}	

		StringBuilder errorMessage = new StringBuilder();
		String action = "";
		/*
		 * Write messages about photos not successfully copied or read.
		 */
		if (numFailedCopyFiles + numFailedReadFiles > 0) {
			if (mode == LoadMode.LOAD) {
				action = "Load";
			} else if (mode == LoadMode.UNDELETE) {
				action = "Undelete";
			} else {
				action = "Import";
			}
			if (numFailedCopyFiles > 0) {
				errorMessage.append(String.format("Unable to copy %d image files.", numFailedCopyFiles));
			}
			if (numFailedReadFiles > 0) {
				errorMessage.append(String.format("Unable to read %d image files.", numFailedReadFiles));
			}
		}
		if (errorMessage.toString().length() > 0) {
			errorMessage.insert(0, "Error upon Photo " + action + ":\n\n");
			logger.log(Level.INFO, errorMessage.toString());
			EventQueue.invokeLater(new TextUtils.ErrorDialogRunnable(tagger, errorMessage.toString()));
		}
  		return 0;
	}


	/**
	 * Processes information on the progress of this task as it runs
	 *
	 * @param indices The current index in the file list
	 */
	@Override
	protected void process(List indices) {
		tagger.refreshView();
	}

	/**
	 * Performs additional activities when the task ends: refreshes the view and,
	 * if no other import is active, resets tagger's progress bar.
	 */
	@Override
	public void done() {
		tagger.refreshView();
		if (mode != LoadMode.LOAD) {tagger.recordTimestamp("timeOfLastSessionChange");}
		if (taskManager.countActiveImports() == 0) {  // Get tagger's progress bar ready for another task
			tagger.getProgressBar().setValue(tagger.getProgressBar().getMinimum());
			tagger.getProgressBar().setStringPainted(false);
			tagger.getStatusLabel().setText("No Task");
		}
		tagger.getSessionSettings().save();
		try {
			get();
		} catch (ExecutionException e) {  // readFiles failed; a cancelled task throws CancellationException instead
			logger.log(Level.SEVERE, "ReadTask failed: {0}", TextUtils.stackTraceToString(e.getCause()));
			EventQueue.invokeLater(new TextUtils.ErrorDialogRunnable(tagger, "Error upon Photo Read:\n\n" + e.getCause()));
		} catch (Exception e) {}
	}

	/**
	 * Describes the camera make, camera model and lens of a photo
	 * @param exifTags The photo's Exif tags
	 * @return The make, model and lens name, separated by commas
	 */
	private String describeEquipment(Map<String, String> exifTags) {
		String cameraMake = ExifUtils.getMake(exifTags);
		String cameraModel = ExifUtils.getModel(exifTags);
		String lensName = ExifUtils.getLensName(exifTags);
		return cameraMake + ", " + cameraModel + ", " + lensName;
	}

	/**
	 *	Clears the UserComment tag of photos whose saved exposureGroup no longer
	 * 	matches their current group.
	 * 	@param picList The pictures to check
	 */
	private void resetStaleGroups(List<Picture> picList) {
		List<File> regroupedFileList = new ArrayList<File>();
		for (Picture pic : picList) {
			if (UserTagProperties.hasAnyProperty(pic.getTags()) && !pic.getUserTag("exposureGroup").equals(ExposureGroups.joinFileNames(pic.getGroup()))) {
				pic.setTag("UserComment", "");
				regroupedFileList.add(pic.getFile());
			}
		}
		if (!regroupedFileList.isEmpty()) {
			Map<String, String> writeTags = new HashMap<String, String>();
			writeTags.put("UserComment", DesCrypto.encrypt(""));
			tagger.getTaskManager().queueTagging(regroupedFileList, writeTags);
		}
	}

	/**
	 * Writes the session's tag values into the UserComment of photos whose tags differ from them.
	 * @param picList The pictures to check and update
	 */
	private void writeGroupTags(List<Picture> picList) {
		Properties sessionProperties = tagger.getSessionSettings().getProperties();
		tagger.getSettings().getProperties();
		boolean bIsUpdated[] = new boolean[picList.size()];
		Arrays.fill(bIsUpdated, false);

		// First loop:  Mark all of the photo files whose tags already agree with the session
		for (int i = 0; i < picList.size(); i++) {
			Picture pic = picList.get(i);
			if (!UserTagProperties.hasAnyProperty(pic.getTags())) {
				bIsUpdated[i] = true;
			} else {
				Boolean hasConflict = false;
				for (String tag : CameraConstants.ORDER_FIELD_NAMES_BASE) {
					if (!sessionProperties.getProperty(tag).equals(pic.getUserTag(tag))) {
						hasConflict = true;
					}
				}
				bIsUpdated[i] = !hasConflict;
			}
		}
		for (int i = 0; i < picList.size(); i++) {  // Write updated tags, batching photos which share the same tags
			Picture pic = picList.get(i);
			if (!bIsUpdated[i]) {
				List<File> updatedFiles = new ArrayList<File>();
				List<Picture> updatedPics = new ArrayList<Picture>();
				updatedFiles.add(pic.getFile());
				updatedPics.add(pic);
				for (int j = i+1; j < picList.size(); j++) {
					Picture pic2 = picList.get(j);
					if (!bIsUpdated[j] && UserTagProperties.hasSameUserTags(pic.getTags(), pic2.getTags())) {
						updatedFiles.add(pic2.getFile());
						updatedPics.add(pic2);
						bIsUpdated[j] = true;
					}
				}
				UserTagProperties userTags = new UserTagProperties();
				Properties tagProperties = userTags.getProperties();
				String userCommentString = pic.getTag("UserComment");
				userTags.load(userCommentString);
				for (String tag : CameraConstants.ORDER_FIELD_NAMES_BASE) {
					tagProperties.setProperty(tag, sessionProperties.getProperty(tag));
				}
				userCommentString = userTags.serialize();
				for (Picture updatedPic : updatedPics) {
					updatedPic.setTag("UserComment", userCommentString);
				}
				
				Map<String, String> writeTags = new HashMap<String, String> ();
				writeTags.put("UserComment", DesCrypto.encrypt(userCommentString));
				tagger.getTaskManager().queueTagging(updatedFiles, writeTags);
			}
		}
	}

	/**
	 * Returns true if the file name already exists within the viewModel
	 * @param file The file being considered for import
	 * @return true if current file name already exists within the viewModel
	 */
	private boolean isAlreadyLoaded(File file) {
	    boolean exists = false;

	    for (Picture pic : tagger.getPictures()) {

	    	String fileName = ImageFileUtils.getDisplayName(file);

	        if (fileName.equalsIgnoreCase(ImageFileUtils.stripIndexPrefix(pic.getFile()))) {
	            exists = true;
	            break;
	        }
	    }
	    return exists;
	}

	/**
	 * Finds the largest file name index in existing session
	 * @return The highest index number found in the session's file names;
	 *     if no file names are sequentially numbered, returns -1
	 */
	private int findHighestSessionIndex() {
		int maxIndex = -1;
		Properties sessionProperties = tagger.getSessionSettings().getProperties();
		File sessionPath = new File(sessionProperties.getProperty("sessionDirPath"));
		List<File> sessionFiles = TextUtils.listFiles(sessionPath, new ImageFileUtils.CameraMediaFilter(), true);
		for (File file : sessionFiles) {
			int index = ImageFileUtils.parseIndex(file);
			if (index > maxIndex) {
				maxIndex = index;
			}
		}
		return maxIndex;
	}


	/**
	 * Executes the photo copying and tagging procedures in this thread
	 *
	 * @return Object		java.lang.Object	Required method override
	 * @throws Exception
	 */
	@Override
	public Object doInBackground() throws Exception {
		return readFiles();
	}

}
