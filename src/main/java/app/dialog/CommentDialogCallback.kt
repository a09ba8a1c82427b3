package app.dialog

/**
 * Told by the comment box once the server has taken a comment.
 */
interface CommentDialogCallback {
    /**
     * Called on the main thread, and only after a successful send.
     */
    fun onCommentSent()
}
