/*
 * Shows a list of contacts, one card per entry, with a name and a mobile number taken from two
 * parallel string lists at the same index. FriendRequestActivity builds a new one of these for
 * each successful response and attaches it to its RecyclerView. The adapter inflates the row
 * layout, binds the two texts and reports the row count.
 */
package mkds.clicktofind;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.MyViewHolder> {


    LinearLayout ins_linearLayout, linearLayout, hospi;

    OrderStatusAdapter current;
    private int mSelectedPosition;
    private RecyclerView iconList;
    private ImageLoader imageLoader;
    OrderStatusAdapter orderStatusAdapter;
    Dialog dialog;
    TextView docname;
    private ArrayList<String> mobile;
    private ArrayList<String> name;


    Context context;

    /**
     * Keeps the given lists themselves, not copies, so entry i of mobile must pair with entry i of
     * name.
     */
    public FriendAdapter(Context context, ArrayList<String> mobile, ArrayList<String> name) {

        this.mobile = mobile;
        this.name = name;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.friendview, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Both lists are read at the same position, but the row count follows name alone. So
        // mobile must hold at least as many items as name, or binding the last rows throws
        // IndexOutOfBoundsException.
        holder.mobile.setText(mobile.get(position));
        holder.name.setText(name.get(position));

    }

    @Override
    public int getItemCount() {
        return name.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {



        public TextView name, mobile;
        CardView cv;

        public MyViewHolder(View view) {
            super(view);

            cv = (CardView) view.findViewById(R.id.cardView);
            // The view with id id shows the contact name and the view with id content shows the
            // mobile number.
            name = (TextView) view.findViewById(R.id.id);
            mobile = (TextView) view.findViewById(R.id.content);



        }
    }
}
