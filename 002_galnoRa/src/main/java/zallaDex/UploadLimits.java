/*
 * Turns ordered quantities per media type into allowed upload ranges and checks actual counts
 * against them. Stills get a padded range, panoramas must match exactly, and video kinds scale the
 * order by fixed factors. describeUpload formats one range as text. validateCounts combines these
 * limits across still categories and collects a message, plus a failure-kind flag, for each count
 * outside its range.
 */
package zallaDex;

import java.util.ArrayList;
import java.util.List;

/*
 * Contains methods for validating number of counts. Methods return minimum number
 * of images or projects required for a given package size. As well as the display version, which
 * gives the range of expected min-max files that can be uploaded for an order.
 */
public class UploadLimits {
	
	/**
	 * VIDEO and AERIAL_VIDEO share the aerial clip limits in describeUpload; validateCounts takes
	 * plain counts and does not use this enum.
	 */
	public static enum MediaType {
		STILL,
		PANO,
		VIDEO,
		AERIAL_VIDEO,
		WALKTHROUGH_VIDEO,
		MUTATED_WALKTHROUGH_VIDEO
	}
	
	/**
	 * With usePermissiveMin, the order count itself is the minimum. Otherwise the minimum is the
	 * larger of n+1 and round(1.2n)-2, which guarantees at least one extra image: n=5 gives max(6,
	 * 4)=6, and n=25 gives max(26, 28)=28. Zero or negative orders give 0.
	 */
	public static int minStills(int numOrdered, boolean usePermissiveMin) {
		if (usePermissiveMin) {
			return numOrdered;
		}
		
		if (numOrdered > 0) {
			return Math.max(numOrdered+1, Math.round(1.2f * numOrdered) - 2);
		}
		return 0;
	}
	
	/**
	 * The larger of n+1 and round(1.2n)+2, e.g. n=5 gives 8 and n=25 gives 32. For any positive n
	 * this is above the non-permissive minimum, so describeUpload always shows a range for stills.
	 */
	public static int maxStills(int numOrdered) {
		if (numOrdered > 0) {
			return Math.max(numOrdered+1, Math.round(1.2f * numOrdered) + 2);
		}
		return 0;
	}
	
	/**
	 * Panoramas have no tolerance: minimum and maximum both equal the order, so describeUpload
	 * prints one number.
	 */
	public static int minPanos(int numOrdered) {
		return numOrdered; 
	}
	
	public static int maxPanos(int numOrdered) {
		return numOrdered; 
	}
	
	/**
	 * Each ordered aerial video allows 11 to 14 clips; 2 ordered gives 22 to 28.
	 */
	public static int minAerialClips(int numOrdered) {
		return numOrdered * 11; 
	}
	
	public static int maxAerialClips(int numOrdered) {
		return numOrdered * 14;
	}
	
	/**
	 * Each ordered walkthrough allows 9 to 150 clips, or 1 to 100 in the mutated variant that
	 * validateCounts selects by its flag.
	 */
	public static int minWalkthroughClips(int numOrdered) {
		return numOrdered * 9; 
	}
	
	public static int maxWalkthroughClips(int numOrdered) {
		return numOrdered * 150;
	}
	
	public static int minMutatedWalkthroughClips(int numOrdered) {
		return numOrdered * 1; 
	}
	
	public static int maxMutatedWalkthroughClips(int numOrdered) {
		return numOrdered * 100;
	}
	
	/** 
	 * This function is used for displaying number of files user is expected to upload
	 *  e.g. "upload 5-7" instead of "upload 5"
	 */
	public static String describeUpload(int numOrdered, MediaType type, boolean usePermissiveMin) {
		int min = 0;
		int max = 0;
		switch (type) {
	    case STILL: min = minStills(numOrdered,usePermissiveMin); max = maxStills(numOrdered); break;
	    case PANO: min = minPanos(numOrdered); max = maxPanos(numOrdered); break;
	    case VIDEO: min = minAerialClips(numOrdered); max = maxAerialClips(numOrdered); break;
	    case AERIAL_VIDEO: min = minAerialClips(numOrdered); max = maxAerialClips(numOrdered); break;
	    case WALKTHROUGH_VIDEO: min = minWalkthroughClips(numOrdered); max = maxWalkthroughClips(numOrdered); break;
	    case MUTATED_WALKTHROUGH_VIDEO: min = minMutatedWalkthroughClips(numOrdered); max = maxMutatedWalkthroughClips(numOrdered); break;
		}
		
		// A single number appears when the range collapses, as for panoramas or a zero order; e.g.
		// 5 stills give "upload 6-8", or "upload 5-8" when permissive.
		if (min == max) {
			return "upload " + min;
		}
		else {
			return "upload " + min + "-" + max;
		}
	}
	
	/**
	 * errors is an empty list, never null, when every count passes; each flag records whether at
	 * least one error of its kind was added.
	 */
	public static class ValidationResult {
		public List<String> errors;
		public boolean hasMaxExceededErrors;
		public boolean hasTooFewImages;
		public boolean hasTooFewVideos;
	}
	
	/**
	 * Tests each category against its minimum and then its maximum, appending messages in a fixed
	 * order. Low still, pano or aerial image counts set hasTooFewImages, low clip counts set
	 * hasTooFewVideos, and any count above a maximum sets hasMaxExceededErrors.
	 */
	public static ValidationResult validateCounts(
			boolean usePermissiveMin, int numOrderedStills, int numStills,
			int numOrderedInteriors, int numInteriors,int numOrderedExteriors, int numExteriors,int numOrderedViews, int numViews,
			int numOrderedPanos, int numPanos, int numOrderedSubdivision, int numSubdivision,
			int numOrderedAerialImages, int numAerialImages, int numOrderedAerialVideos, int numAerialVideos,
			int numOrderedWalkthroughVideos, int numWalkthroughVideos, boolean hasMutatedWalkthroughVideo) {
		List<String> outputErrorList = new ArrayList<String>();
		
		boolean hasMaxExceededErrors = false;
		boolean hasTooFewImages = false;
		boolean hasTooFewVideos = false;
		
		if (numInteriors < minStills(numOrderedInteriors,usePermissiveMin)) {
			hasTooFewImages = true;
			outputErrorList.add(String.format("%d Interior Stills total (expected min. %d)", numInteriors, minStills(numOrderedInteriors,usePermissiveMin)));
		}
		
		// Interior stills may also fill the general and subdivision allowances, so those maxima
		// are added; e.g. 10 interiors and 5 general stills ordered allow 14 + 8 = 22.
		int number = maxStills(numOrderedStills) + maxStills(numOrderedInteriors) + maxStills(numOrderedSubdivision);
		if (numInteriors > number) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Interior Stills total (expected max. %d)", numInteriors, number));
		}
		
		
		if (numExteriors < minStills(numOrderedExteriors,usePermissiveMin)) {
			hasTooFewImages = true;
			outputErrorList.add(String.format("%d Exterior Stills total (expected min. %d)", numExteriors, minStills(numOrderedExteriors,usePermissiveMin)));
		}
		
		// Exteriors may likewise take up the general, view and subdivision allowances.
		number = maxStills(numOrderedStills) + maxStills(numOrderedExteriors) + maxStills(numOrderedViews) + maxStills(numOrderedSubdivision);
		if (numExteriors > number) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Exterior Stills total (expected max. %d)", numExteriors, number));
		}

		

		//View counts are only checked when views were ordered
		if (numOrderedViews > 0) {
			// Views get no allowance from other categories; their bounds come from the view order
			// alone.
			if (numViews < minStills(numOrderedViews,usePermissiveMin)) {
				hasTooFewImages = true;
				outputErrorList.add(String.format("%d View Stills total (expected min. %d)", numViews, minStills(numOrderedViews,usePermissiveMin)));
			}
			
			if (numViews > maxStills(numOrderedViews)) {
				hasMaxExceededErrors = true;
				outputErrorList.add(String.format("%d View Stills total (expected max. %d)", numViews, maxStills(numOrderedViews)));
			}
		}
		
		// The overall still count must fall between the sums of the five categories' minima and
		// maxima.
		number = minStills(numOrderedStills,usePermissiveMin) + minStills(numOrderedInteriors,usePermissiveMin) + minStills(numOrderedExteriors,usePermissiveMin) + minStills(numOrderedViews,usePermissiveMin) + minStills(numOrderedSubdivision,usePermissiveMin);
		if (numStills < number) {
			hasTooFewImages = true;
			outputErrorList.add(String.format("%d Stills total (expected min. %d)", numStills, number));
		}
		
		number = maxStills(numOrderedStills) + maxStills(numOrderedInteriors) + maxStills(numOrderedExteriors) + maxStills(numOrderedViews) + maxStills(numOrderedSubdivision);
		if (numStills > number) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Stills total (expected max. %d)", numStills, number));
		}
		
		
		if (numPanos < minPanos(numOrderedPanos)) {
			hasTooFewImages = true;
			outputErrorList.add(String.format("%d Panos total (expected %d)", numPanos, minPanos(numOrderedPanos)));
		}
		
		if (numPanos > maxPanos(numOrderedPanos)) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Panos total (expected %d)", numPanos, maxPanos(numOrderedPanos)));
		}
		
		// Aerial images use the same padded range as stills.
		if (numAerialImages < minStills(numOrderedAerialImages,usePermissiveMin)) {
			hasTooFewImages = true;
			outputErrorList.add(String.format("%d Aerial Images total (expected min. %d)", numAerialImages, minStills(numOrderedAerialImages,usePermissiveMin)));
		}
		
		number = maxStills(numOrderedAerialImages);
		if (numAerialImages > number) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Aerial Images total (expected max. %d)", numAerialImages, number));
		}
		
		if (numAerialVideos < minAerialClips(numOrderedAerialVideos)) {
			hasTooFewVideos = true;
			outputErrorList.add(String.format("%d Aerial Clips total (expected min. %d)", numAerialVideos, minAerialClips(numOrderedAerialVideos)));
		}
		
		if (numAerialVideos > maxAerialClips(numOrderedAerialVideos)) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Aerial Clips total (expected max. %d)", numAerialVideos, maxAerialClips(numOrderedAerialVideos)));
		}
		
		// The mutated flag switches both bounds, e.g. 2 ordered walkthroughs allow 2 to 200 clips
		// instead of 18 to 300.
		int min = hasMutatedWalkthroughVideo ? minMutatedWalkthroughClips(numOrderedWalkthroughVideos) : minWalkthroughClips(numOrderedWalkthroughVideos);
		if (numWalkthroughVideos < min) {
			hasTooFewVideos = true;
			outputErrorList.add(String.format("%d Walkthrough Clips total (expected min. %d)", numWalkthroughVideos, min));
		}
		
		int max = hasMutatedWalkthroughVideo ? maxMutatedWalkthroughClips(numOrderedWalkthroughVideos) : maxWalkthroughClips(numOrderedWalkthroughVideos);
		if (numWalkthroughVideos > max) {
			hasMaxExceededErrors = true;
			outputErrorList.add(String.format("%d Walkthrough Clips total (expected max. %d)", numWalkthroughVideos, max));
		}
		
		ValidationResult result = new ValidationResult();
		result.errors = outputErrorList;
		result.hasMaxExceededErrors = hasMaxExceededErrors;
		result.hasTooFewImages = hasTooFewImages;
		result.hasTooFewVideos = hasTooFewVideos;
		return result;
	}

}
