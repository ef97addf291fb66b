/*
 * Swing window that lists biclusters by number and, on request, charts the selected one. The
 * constructor fills a single-selection list with the numbers 1 to numClusters and shows the count.
 * Pressing the button looks up the selected number in the map built by RegClustererVisualiser and
 * opens two LineChart windows, one for the bicluster's p-member genes and one for its n-member
 * genes. List positions start at 0 and cluster numbers at 1, so each lookup adds one to the
 * selected index. Each chart plots one line per gene across the bicluster's conditions.
 */
package clusterers.forRegClusterer.GUI;

import gui.LineChart;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

import weka.core.Instances;

/**
 * Frame to show output from the regulation based biclustering.
 * 
 * On selection of a bicluster a chart window is shown for its p-members and
 * one for its n-members:
 * X axis: conditions in the order they appear in the cluster.
 * Y axis: expression value
 * one line for each gene. 
 */

public class RegClustererOutput  extends JFrame {
	

	private static final long serialVersionUID = 8826189386600543485L;
	/**
	 * Maps bicluster number (starting at 1) to bicluster; filled by the visualiser from the result
	 * file and read by buttonClicked.
	 */
	Hashtable<Integer, RegClustererVisualiser.BiCluster> clusterIdVsCluster= null;
	/**
	 * Data set the biclusters were found in, kept alongside the map.
	 */
	Instances instances = null;
	 /** Creates new form RegClustererOutput */
    public RegClustererOutput(int numClusters, Hashtable<Integer, RegClustererVisualiser.BiCluster> clusterIdVsCluster, Instances data){
    	 // The components must exist before the list model and text field are set, so
    	 // initComponents runs first.
    	 initComponents();
         DefaultListModel model = new DefaultListModel();
         // Adds the numbers 1 to numClusters inclusive, so with numClusters 3 the list rows 0, 1
         // and 2 show 1, 2 and 3; with 0 the list stays empty and the button does nothing.
         for(int i=1;i<=numClusters;i++)
        	 model.addElement(i);
         jList1.setModel(model);
         this.clusterIdVsCluster = clusterIdVsCluster;
         this.instances = data;
         // The count is shown as text in a field made read-only in initComponents.
         jTextField1.setText(numClusters+"");
    }

   
    /**
     * Creates the labels, the read-only count field, the button and the scrolling list, wires the
     * button to buttonClicked, and arranges everything with a GroupLayout before sizing the frame.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();

        // Closing disposes only this window, leaving the JVM and any chart windows running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(java.awt.SystemColor.white);
        jLabel1.setText("RegClusterer Output: Shifting and Scaling Patterns");

        jLabel2.setText("No Of Biclusters");

        jTextField1.setEditable(false);
        jTextField1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        
        jLabel3.setText("Select Bicluster ");
        jButton1.setText("View Bicluster");
        // The anonymous listener only forwards the event, keeping the chart logic in
        // buttonClicked.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonClicked(evt);
            }
        });

        // Single selection ensures getSelectedIndex names exactly one bicluster, or returns -1.
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jList1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the title is indented 128 pixels and the two row labels share a column 20
        // pixels in; their non-resizable group stretches them to equal width. After a 19-pixel
        // gap, the count field, the button and the 64-pixel-wide list share a second column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout
                        .createSequentialGroup()
                        .addGroup(
                                layout
                                        .createParallelGroup(
                                                GroupLayout.Alignment.LEADING)
                                        .addGroup(
                                                layout
                                                        .createSequentialGroup()
                                                        .addGap(128, 128, 128)
                                                        .addComponent(jLabel1))
                                        .addGroup(
                                                layout
                                                        .createSequentialGroup()
                                                        .addGap(20, 20, 20)
                                                        .addGroup(
                                                                layout
                                                                        .createParallelGroup(
                                                                                GroupLayout.Alignment.LEADING,
                                                                                false)
                                                                        .addComponent(
                                                                                jLabel3,
                                                                                GroupLayout.Alignment.TRAILING,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE)
                                                                        .addComponent(
                                                                                jLabel2,
                                                                                GroupLayout.Alignment.TRAILING,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE))
                                                        .addGap(19, 19, 19)
                                                        .addGroup(
                                                                layout
                                                                        .createParallelGroup(
                                                                                GroupLayout.Alignment.LEADING)
                                                                        .addComponent(
                                                                                jTextField1,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(jButton1)
                                                                        .addComponent(
                                                                                jScrollPane1,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                64,
                                                                                GroupLayout.PREFERRED_SIZE)))).addContainerGap(
                                172, Short.MAX_VALUE)));
        // Vertically, the title comes first, then a 21-pixel gap and the count label and field
        // aligned on their text baselines. A 52-pixel gap follows, then the list label beside the
        // 122-pixel-tall list, then a gap of at least 25 pixels that absorbs extra height, then
        // the button.
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addGap(21, 21, 21)
                                .addGroup(
                                        layout
                                                .createParallelGroup(
                                                        GroupLayout.Alignment.BASELINE)
                                                .addComponent(
                                                        jTextField1,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel2)).addGap(52, 52, 52).addGroup(

                                layout
                                        .createParallelGroup(
                                                GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel3)
                                        .addComponent(
                                                jScrollPane1,
                                                GroupLayout.PREFERRED_SIZE,
                                                122,
                                                GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25,
                                Short.MAX_VALUE).addComponent(jButton1)
                        .addContainerGap()));
        // Sizes the frame to the preferred sizes the layout computes from these groups.
        pack();
    }//GEN-END:initComponents

    /**
     * Builds and opens the two charts for the selected bicluster; each gets condition indices as
     * x-axis labels, one line per gene from the matching Dataset, and the gene names as line
     * labels.
     */
    private void buttonClicked(ActionEvent evt) {

          // -1 means nothing is selected, and then no chart is opened.
          int selectedItem = this.jList1.getSelectedIndex();
          if(selectedItem>-1){
        	  // Map keys start at 1, so list index 1 (the second row) fetches bicluster 2.
        	  RegClustererVisualiser.BiCluster cluster = this.clusterIdVsCluster.get(selectedItem+1);
        	  
        	  LineChart pchart = new LineChart();
        	  ArrayList<Integer> pconditions = cluster.getPConditions();
        	  // Condition indices become labels, for example [3, 7, 12] gives "3", "7" and "12";
        	  // the list is empty when the bicluster has no p-member genes, since the visualiser
        	  // records conditions only while reading the first gene.
        	  String[] xaxisLabels = new String[pconditions.size()];
        	  for(int i=0;i<pconditions.size();i++){
        		  xaxisLabels[i] = pconditions.get(i)+"";
        	  }
        	  
        	  // The gene count is the Dataset's number of sets, one set per gene.
        	  String title = "p-member BiCluster Number: " + (selectedItem+1) +" No Of Genes : " + cluster.getPDataset().getNumSets();
              // Names are in the same order as the Dataset's sets, because the visualiser adds
              // each name and its row of values in the same loop.
              String[] pgeneArr = cluster.getPgeneNames().toArray(new String[cluster.getPgeneNames().size()]);
              pchart.init(title, xaxisLabels, "Conditions", "Expression Levels", cluster.getPDataset(), pgeneArr);
              // The p-chart is placed at a quarter of the screen width and height and the n-chart
              // at half, so the two windows are offset rather than stacked.
              Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              pchart.setLocation(screenSize.width / 4, screenSize.height / 4);
              
              LineChart nchart = new LineChart();
        	  // Repeats the p-member steps for the n-member genes and their conditions;
        	  // xaxisLabels is pointed at a new array, so the array already handed to the p-chart
        	  // is left unchanged.
        	  ArrayList<Integer> nconditions = cluster.getNConditions();
        	  xaxisLabels = new String[nconditions.size()];
        	  for(int i=0;i<nconditions.size();i++){
        		  xaxisLabels[i] = nconditions.get(i)+"";
        	  }
        	  
        	  title = "n-member BiCluster Number: " + (selectedItem+1) +" No Of Genes : " + cluster.getNDataset().getNumSets();
              String[] ngeneArr = cluster.getNgeneNames().toArray(new String[cluster.getNgeneNames().size()]);
              nchart.init(title, xaxisLabels, "Conditions", "Expression Levels", cluster.getNDataset(), ngeneArr);
              nchart.setLocation(screenSize.width / 2, screenSize.height / 2);
              // Both charts are started only after both have been initialised.
              pchart.start();
              nchart.start();
             
          }
    }



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * Rows hold cluster numbers starting at 1.
     */
    private javax.swing.JList jList1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration//GEN-END:variables

}
