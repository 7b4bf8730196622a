package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.function.IntBinaryOperator;
import java.util.function.IntUnaryOperator;
import org.junit.jupiter.api.Test;

class ExposureDistanceTest
{
	// ReadTask starts a new bracket when the distance exceeds this
	private static final double NEW_GROUP_SCORE = 4.0;

	/** An 80x60 BGR thumbnail (as Picture makes them) of a scene, each level passed through an exposure curve. */
	private static BufferedImage shot(IntBinaryOperator scene, IntUnaryOperator exposure)
	{
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < 60; y++)
		{
			for (int x = 0; x < 80; x++)
			{
				int level = exposure.applyAsInt(scene.applyAsInt(x, y));
				image.setRGB(x, y, (level << 16) | ((level * 3 / 4) << 8) | (level / 2));
			}
		}
		return image;
	}

	// a room: a wall shading left to right with a bright window, above an even floor
	private static final IntBinaryOperator ROOM = (x, y) -> y >= 45 ? 90 : x >= 50 && x < 70 && y >= 10 && y < 35 ? 250 : 40 + x * 2;
	// the same room with a little sensor noise
	private static final IntBinaryOperator NOISY_ROOM = (x, y) -> Math.max(0, ROOM.applyAsInt(x, y) + (x * 7 + y * 13) % 9 - 4);
	// another room: shading top to bottom with a dark doorway on the left
	private static final IntBinaryOperator OTHER_ROOM = (x, y) -> x >= 5 && x < 20 && y >= 15 ? 10 : 230 - y * 3;

	@Test
	void sameShotHasNoDistance()
	{
		BufferedImage image = shot(ROOM, v -> v);
		assertEquals(0.0, ExposureGroups.exposureDistance(image, shot(ROOM, v -> v)), 1e-9);
	}

	@Test
	void darkAndBrightExposuresOfOneSceneStayInOneGroup()
	{
		BufferedImage dark = shot(ROOM, v -> v * 2 / 5);
		BufferedImage bright = shot(NOISY_ROOM, v -> Math.min(255, v * 8 / 5));
		double score = ExposureGroups.exposureDistance(dark, bright);
		assertTrue(score > 0 && score < NEW_GROUP_SCORE, "score " + score);
	}

	@Test
	void differentScenesAreFarApart()
	{
		double score = ExposureGroups.exposureDistance(shot(ROOM, v -> v), shot(OTHER_ROOM, v -> v));
		assertTrue(score > NEW_GROUP_SCORE, "score " + score);
		// a comparison that fails (the grayscale step takes three bands) is no match either
		BufferedImage gray = new BufferedImage(80, 60, BufferedImage.TYPE_BYTE_GRAY);
		gray.getGraphics().drawImage(shot(OTHER_ROOM, v -> v), 0, 0, null);
		assertTrue(ExposureGroups.exposureDistance(new BufferedImage(80, 60, BufferedImage.TYPE_BYTE_GRAY), gray) > NEW_GROUP_SCORE);
	}
}
