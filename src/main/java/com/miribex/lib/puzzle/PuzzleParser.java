package com.miribex.lib.puzzle;

import android.graphics.Color;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads our puzzle XML (PuzzleInfo.xml, or the text Base64-decoded from PuzzleEB.dat):
 * <pre>
 * &lt;p w="600" h="600" c="#ffffff" b="bg.png"&gt;           size in puzzle units, colour, image
 *   &lt;f r="0,0,300,600" i="60,60,180,480" m="" im="" b="" br=""/&gt;   one per photo, in order
 *   &lt;g r="0,0,600,80" s="title.png" m="" c="#00000000"/&gt;         decorative image pieces
 * &lt;/p&gt;
 * </pre>
 * Rects are "left,top,width,height"; r is the outer rect and i the optional inner one, both
 * absolute; br is relative to the piece's outer left/top and defaults to the whole piece. Paths
 * are relative to the puzzle's root path. Anything unreadable gives a puzzle whose
 * getParseFailed() is true.
 */
public class PuzzleParser {

	public static Puzzle parse(InputStream in) {
		Puzzle puzzle = new Puzzle();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			puzzle.mWidth = Integer.parseInt(root.getAttribute("w"));
			puzzle.mHeight = Integer.parseInt(root.getAttribute("h"));
			puzzle.mBackgroundColor = color(root.getAttribute("c"), 0xffffffff);
			puzzle.mBackgroundImagePath = root.getAttribute("b");
			NodeList list = root.getElementsByTagName("f");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				PhotoPuzzlePiece piece = new PhotoPuzzlePiece();
				FrameRect outer = rect(e.getAttribute("r"));
				piece.mFrameRects.add(outer);
				if (e.hasAttribute("i")) {
					piece.mFrameRects.add(rect(e.getAttribute("i")));
				}
				piece.mMaskPath = e.getAttribute("m");
				piece.mInnerMaskPath = e.getAttribute("im");
				piece.mBackgroundImagePath = e.getAttribute("b");
				if (!piece.mBackgroundImagePath.equals("")) {
					piece.mBackgroundImageInnerFrame = e.hasAttribute("br") ? rect(e.getAttribute("br"))
							: new FrameRect(0, 0, outer.width, outer.height);
				}
				puzzle.mPhotoPieces.add(piece);
			}
			list = root.getElementsByTagName("g");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				ImagePuzzlePiece piece = new ImagePuzzlePiece();
				piece.mFrameRects.add(rect(e.getAttribute("r")));
				piece.mImagePath = e.getAttribute("s");
				piece.mMaskPath = e.getAttribute("m");
				piece.mBackgroundColor = color(e.getAttribute("c"), 0);
				puzzle.mImagePieces.add(piece);
			}
			puzzle.mParseFailed = puzzle.mWidth <= 0 || puzzle.mHeight <= 0 || puzzle.mPhotoPieces.isEmpty();
		} catch (Exception e) {
			puzzle.mParseFailed = true;
		}
		if (puzzle.mParseFailed) {
			puzzle.mPhotoPieces.clear();
			puzzle.mImagePieces.clear();
		}
		return puzzle;
	}

	private static FrameRect rect(String s) {
		String[] v = s.split(",");
		return new FrameRect(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()),
				Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim()));
	}

	private static int color(String s, int def) {
		return s.equals("") ? def : Color.parseColor(s);
	}
}
