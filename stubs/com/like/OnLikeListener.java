/*
 * Stand-in for the LikeButton library (not served): told when the button turns liked or unliked.
 */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
