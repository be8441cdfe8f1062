/*
 * Shows the watch history as a paged RecyclerView list. onCreate builds a HistoryViewModel from
 * the app's API client and hands the view model's paging flow to a HistoryListAdapter. A
 * load-state listener, swipe-to-refresh and a retry button drive reloads. Coming back from any
 * activity started from here also refreshes the list.
 */
package watch.kino.history

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.ActivityLauncher
import databinding.ActivityHistoryBinding
import historyitems.HistoryDiffer
import historyitems.HistoryItemCallback
import historylist.ClickCallback
import historylist.HistoryListAdapter
import historylist.HistoryViewModel
import historylist.HistoryViewModelFactory
import historylist.LoadStateListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui3.AppUtils
import watch.kino.App

class HistoryActivity: AppCompatActivity(){

    lateinit var viewModel: HistoryViewModel
    lateinit var historyListAdapter: HistoryListAdapter
    val selectedIds = mutableSetOf<Any>()

    lateinit var binding: ActivityHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        AppUtils.setNavigationBarBlack(this)

        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes and the factory is used only when none exists yet.
        viewModel = ViewModelProvider(
            this,
            HistoryViewModelFactory(App.api()),
        )[HistoryViewModel::class.java]

        historyListAdapter = HistoryListAdapter(
            historyDiffer = HistoryDiffer(ActivityLauncher(this, 15)),
            historyItemCallback = HistoryItemCallback(ClickCallback(this, 0)),
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = historyListAdapter
        }

        lifecycleScope.launch {
            // submitData suspends while its PagingData is live, so collectLatest is needed to
            // cancel it and let each new PagingData from the flow replace the old one.
            viewModel.getFlow().collectLatest {
                historyListAdapter.submitData(it)
            }
        }

        historyListAdapter.addLoadStateListener(
            LoadStateListener(this)
        )

        // refresh reloads the list from the start, while retry reruns only loads that failed.
        binding.swipeRefresh.setOnRefreshListener { historyListAdapter.refresh() }
        binding.historyRetry.setOnClickListener { historyListAdapter.retry() }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** Back from an entry's card (or the player from there): what was watched may have changed. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is refreshed whatever requestCode or resultCode came back.
        historyListAdapter.refresh()
    }
}
