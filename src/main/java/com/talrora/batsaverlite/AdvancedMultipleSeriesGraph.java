/*
 * Draws a line graph of battery level against hour for up to three days, using 25 hourly integer
 * readings per day from the "MyPref" shared preferences. Today's readings come from the HOURARRAY3
 * keys, the previous day's from HOURARRAY2 and the day before from HOURARRAY1. A negative reading
 * is drawn as the last non-negative one. The two older series are drawn only if some reading in
 * them exceeds 10. Any step that throws shows the same "Stats" dialog instead of ending the
 * activity, and the later steps still run.
 */
package com.talrora.batsaverlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphView.LegendAlign;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;

public class AdvancedMultipleSeriesGraph extends Activity {
	
	private SharedPreferences prefs;
	private String prefName = "MyPref";
	public static final String DATE1 = "date1";
	public static final String DATE2 = "date2";
	public static final String DATE3 = "date3";	
	public static final String HAVECOPIED = "havecopied";	
	/**
	 * Each key array has 26 names, for indices 0 to 25, but onCreate reads only the first 25 of
	 * them (num).
	 */
	public static final String[] HOURARRAY = {"zero","one","two","three","four","five","six",
											  "seven","eight","nine","ten","eleven","twelve","thirteen","fourteen","fifteen","sixteen","seventeen",
											  "eighteen","nineteen","twenty","twentyone","twentytwo","twentthree","twentyfour","twentyfive"};
	public static final String[] HOURARRAY3 = {"zero3","one3","two3","three3","four3","five3","six3",
		  "seven3","eight3","nine3","ten3","eleven3","twelve3","thirteen3","fourteen3","fifteen3","sixteen3","seventeen3",
		  "eighteen3","nineteen3","twenty3","twentyone3","twentytwo3","twentthree3","twentyfour3","twentyfive3"};
	public static final String[] HOURARRAY2 = {"zero2","one2","two2","three2","four2","five2","six2",
		  "seven2","eight2","nine2","ten2","eleven2","twelve2","thirteen2","fourteen2","fifteen2","sixteen2","seventeen2",
		  "eighteen2","nineteen2","twenty2","twentyone2","twentytwo2","twentthree2","twentyfour2","twentyfive2"};
	public static final String[] HOURARRAY1 = {"zero1","one1","two1","three1","four1","five1","six1",
		  "seven1","eight1","nine1","ten1","eleven1","twelve1","thirteen1","fourteen1","fifteen1","sixteen1","seventeen1",
		  "eighteen1","nineteen1","twenty1","twentyone1","twentytwo1","twentthree1","twentyfour1","twentyfive1"};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphs);
        
        // 25 points give x values 0 to 24, the same range the viewport is later set to.
        int num = 25;
        GraphViewData[] data3 = new GraphViewData[num];
        
        prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        
        
        // Each flag stays true until a reading in its day exceeds 10. The flags for days 2 and 1
        // decide whether those series are drawn, and the flag for day 3 decides whether the final
        // dialog appears.
        boolean nothing3 = true;
        boolean nothing2 = true;
        boolean nothing1 = true;
        
        //data 3 populated for today
        int d = 0;
        int prevd = 0;
        GraphViewSeries exampleSeries3 = null;
        try{
        for (int i=0; i<num; i++) {
        	// The default is d from the previous hour, so a missing key repeats the value read
        	// before it, even a negative one. For hour 0 the default is 0.
        	d = prefs.getInt(HOURARRAY3[i],d);

        	// Before any non-negative reading, prevd is 0. For example, readings 80, -1, -1, 70
        	// are plotted as 80, 80, 80, 70.
        	if (d < 0)
        		data3[i] = new GraphViewData(i , prevd);
        	else{
        		prevd = d;
        		data3[i] = new GraphViewData(i , d);
        		// A reading of exactly 10 or less does not count as data for the day.
        		if (d > 10)
        			nothing3 = false;
        	}
        }
        
        // Today's series is drawn whenever it was built, even if every reading was 10 or less.
        exampleSeries3 = new GraphViewSeries("Today", new GraphViewSeriesStyle(Color.rgb(255, 66, 141), 3), data3);

        }
        catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
	      .setTitle("Stats")
	                .setMessage("\nNot enough data to populate graph stats.\n")
	                .setPositiveButton("Ok", null)
	                .show();	
	        }        
        //data 2 populated for last day
        GraphViewSeries exampleSeries2 = null;
        try{
        GraphViewData[] data2 = new GraphViewData[num];
        // Resetting stops the previous day's first missing key from taking today's last reading as
        // its default.
        d = 0;
        prevd = 0;
        for (int i=0; i<num; i++) {
        	d = prefs.getInt(HOURARRAY2[i],d);
        	
        	if (d < 0)
        		data2[i] = new GraphViewData(i , prevd);
        	else{
        		data2[i] = new GraphViewData(i , d);
        		prevd = d;
        		if (d > 10)
        			nothing2 = false;
        	}
        }
        
         
        // The legend label is the string stored under DATE2, or "Last Day" if none is stored.
        exampleSeries2 = new GraphViewSeries(prefs.getString(DATE2,"Last Day"), new GraphViewSeriesStyle(Color.rgb(142, 255, 154), 3), data2);
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
  	      .setTitle("Stats")
  	                .setMessage("\nNot enough data to populate graph stats.\n")
  	                .setPositiveButton("Ok", null)
  	                .show();	
  	        }
        //data 1 initialization	for 2 days previous
        GraphViewSeries exampleSeries1 = null;
        try{
        GraphViewData[] data1 = new GraphViewData[num];
        d = 0;
        prevd = 0;
        for (int i=0; i<num; i++) {
        	d = prefs.getInt(HOURARRAY1[i],d);
        	
        	if (d < 0)
        		data1[i] = new GraphViewData(i , prevd);
        	else{
        		data1[i] = new GraphViewData(i , d);
        		prevd = d;
        		if (d > 10)
        			nothing1 = false;
        	}
        }
        
        
        
        // The legend label is the string stored under DATE1, or "2 Days ago" if none is stored.
        exampleSeries1 = new GraphViewSeries(prefs.getString(DATE1,"2 Days ago"), new GraphViewSeriesStyle(Color.rgb(58, 205, 255), 3), data1);
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
  	      .setTitle("Stats")
  	                .setMessage("\nNot enough data to populate graph stats.\n")
  	                .setPositiveButton("Ok", null)
  	                .show();	
  	        }
        
        //combine them into graph
        LineGraphView graphView = null;
        try{
        graphView = new LineGraphView(
        	      this // context
        	      , "Battery Level Vs Hours (3 days)" // heading
        	);
        
        if (exampleSeries3 != null)
        	graphView.addSeries(exampleSeries3); // data   
        // Older series are drawn only when they were built and held a reading above 10. When a
        // series is left out, the legend shows only the days drawn.
        if (!nothing2 && exampleSeries2 != null)
        	graphView.addSeries(exampleSeries2);
        if (!nothing1 && exampleSeries1 != null)
        	graphView.addSeries(exampleSeries1);
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
	      .setTitle("Stats")
	                .setMessage("\nNot enough data to populate graph stats.\n")
	                .setPositiveButton("Ok", null)
	                .show();	
	        }
        
        // If the graph could not be created, the legend, viewport and layout steps are all
        // skipped. Each step has its own try, so a failure in one does not stop the next.
        if (graphView != null)
        try{
        try{graphView.setShowLegend(true);
        graphView.setLegendAlign(LegendAlign.BOTTOM);
        graphView.setLegendWidth(105);
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
  	      .setTitle("Stats")
  	                .setMessage("\nNot enough data to populate graph stats.\n")
  	                .setPositiveButton("Ok", null)
  	                .show();	
  	        }

        // A viewport from 0 to 24 shows all 25 hours at once, and scaling lets the user zoom in on
        // part of it.
        try{ graphView.setViewPort(0, 24);
        graphView.setScalable(true);
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
  	      .setTitle("Stats")
  	                .setMessage("\nNot enough data to populate graph stats.\n")
  	                .setPositiveButton("Ok", null)
  	                .show();	
  	        }
        
        // The graph is added to the graph2 container from the graphs layout set at the start of
        // onCreate.
        try{LinearLayout layout = (LinearLayout) findViewById(R.id.graph2);
        layout.addView(graphView);
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
	      .setTitle("Stats")
	                .setMessage("\nNot enough data to populate graph stats.\n")
	                .setPositiveButton("Ok", null)
	                .show();	
	        }
        
        }catch(Exception e){new AlertDialog.Builder(this).setIcon(R.drawable.i)
	      .setTitle("Stats")
	                .setMessage("\nNot enough data to populate graph stats.\n")
	                .setPositiveButton("Ok", null)
	                .show();	
	        }
        
        // This dialog can appear on top of a graph that was drawn, whenever no reading for today
        // exceeded 10.
        if (nothing3)
        //set no data text
        	new AlertDialog.Builder(this)
            .setIcon(R.drawable.i)
            .setTitle("Stats")
            .setMessage("\nNot enough data to populate graph stats. Requires minimum of 3 days data to fully populate graph stats.\n")
            .setPositiveButton("Ok", null)
            .show();
  
    }
}
