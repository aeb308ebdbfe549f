/*
 * NodeList is a lock-free list head that also acts as an Incomplete state which is always active
 * and is its own list. In DEBUG mode, toString prints each JobNode.
 */
package kotlinx.coroutines

internal class NodeList: LockFreeLinkedListHead(), Incomplete {
    override val isActive: Boolean get() = true
    override val list: NodeList get() = this

    // debug only
    override fun toString(): String = if (DEBUG) describeList("Active") else super.toString()

    // debug only
    private fun describeList(state: String): String =
        buildString {
            append("List{")
            append(state)
            append("}[")
            // The first flag keeps a separator from being printed before the first node, so an
            // empty list prints List{Active}[].
            var first = true
            this@NodeList.forEach<JobNode> { node ->
                if (first) first = false else append(", ")
                append(node)
            }
            append("]")
        }
}
