// Stand-in for LRecyclerView's OnLoadMoreListener (R8 name e.b.a.g.e_2).
package e.b.a.g;

public interface e_2 {
    // onLoadMore()
    void a();
}
