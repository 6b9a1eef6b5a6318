package com.miribex.lib.puzzle;

import com.miribex.lib.io.FileLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout read by PuzzleParser. Sizes and rects are in the puzzle's own units; the
 * root path and location are set by the caller and prefix every file path the puzzle names.
 */
public class Puzzle {
	int mWidth;
	int mHeight;
	int mBackgroundColor = 0xffffffff;
	String mBackgroundImagePath = "";
	List<PhotoPuzzlePiece> mPhotoPieces = new ArrayList<PhotoPuzzlePiece>();
	List<ImagePuzzlePiece> mImagePieces = new ArrayList<ImagePuzzlePiece>();
	boolean mParseFailed;
	private FileLocation mLocation = FileLocation.ASSERT;
	private String mRootPath = "";

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getPhotoAmount() {
		return mPhotoPieces.size();
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getBackgroundImagePath() {
		return mBackgroundImagePath;
	}

	public FileLocation getLocation() {
		return mLocation;
	}

	public void setLocation(FileLocation location) {
		mLocation = location;
	}

	public String getRootPath() {
		return mRootPath;
	}

	public void setRootPath(String rootPath) {
		mRootPath = rootPath;
	}

	public List<PhotoPuzzlePiece> getPhotoPuzzlePieceArray() {
		return mPhotoPieces;
	}

	public List<ImagePuzzlePiece> getImagePuzzlePieceArray() {
		return mImagePieces;
	}

	/** Text pieces are not part of our format: always empty. */
	public List<Object> getTextPuzzlePieceArray() {
		return new ArrayList<Object>();
	}

	public boolean getParseFailed() {
		return mParseFailed;
	}
}
