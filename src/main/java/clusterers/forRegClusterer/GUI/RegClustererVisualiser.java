/*
 * Turns the native result file into BiCluster objects and opens the output window. The constructor
 * may first read gene names, one per line, where line k names data row k. It then skips the result
 * file's first line and parses each later line into a BiCluster numbered from 1, looking up each
 * gene's expression values in the Instances. The resulting map and count are passed to
 * RegClustererOutput once reading ends, even when a file could not be read.
 */
package clusterers.forRegClusterer.GUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFrame;

import net.sourceforge.chart2d.Dataset;

import weka.core.Instance;
import weka.core.Instances;

public class RegClustererVisualiser {

	/**
	 * Holds one bicluster split into p-member and n-member genes; each side has its condition
	 * indices, display names and a chart Dataset with one set per gene and one category per
	 * condition.
	 */
	class BiCluster {
		ArrayList<Integer> pconditions = null;
		ArrayList<Integer> nconditions = null;
		ArrayList<String> pgeneNames = null;
		ArrayList<String> ngeneNames = null;
		
		Dataset pCluster = null;
		Dataset nCluster = null;
		public ArrayList<Integer> getPConditions(){
			return this.pconditions;
		}
		public ArrayList<Integer> getNConditions(){
			return this.nconditions;
		}
		public Dataset getPDataset(){
			return this.pCluster;
		}
		public Dataset getNDataset(){
			return this.nCluster;
		}
		public void setPConditions(ArrayList<Integer> list){
			this.pconditions = list;
		}
		public void setNConditions(ArrayList<Integer> list){
			this.nconditions = list;
		}
		public void setPDataset(Dataset d){
			this.pCluster = d;
		}
		public void setNDataset(Dataset d){
			this.nCluster = d;
		}
		public ArrayList<String> getPgeneNames() {
			return pgeneNames;
		}
		public void setPgeneNames(ArrayList<String> pgeneNames) {
			this.pgeneNames = pgeneNames;
		}
		public ArrayList<String> getNgeneNames() {
			return ngeneNames;
		}
		public void setNgeneNames(ArrayList<String> ngeneNames) {
			this.ngeneNames = ngeneNames;
		}
	}
	Hashtable<Integer, BiCluster> clusterIdVsCluster = new Hashtable<Integer, BiCluster>();
	int numClusters = 0;
	Instances instances = null;
	/**
	 * When geneNameFile is null, missing or unreadable, geneNames stays null or partly filled, and
	 * parseLine uses the raw row indices for any gene without a name.
	 */
	public RegClustererVisualiser(String resultFile, Instances instances, String geneNameFile) {
		ArrayList<String> geneNames = null;
		BufferedReader reader = null;
		try {
			if(geneNameFile != null) {
				File geneFile = new File(geneNameFile);
				if(geneFile.exists()) {
					// read genenames
					geneNames = new ArrayList<String>(instances.numInstances());
					reader = new BufferedReader(new FileReader(geneNameFile));
					String line = null;
					while ((line = reader.readLine()) != null) {
						geneNames.add(line);
					}
				}
			}
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		try {
			// instances must be set before parsing begins, because parseLine reads expression
			// values from this field.
			this.instances = instances;
			reader = new BufferedReader(new FileReader(resultFile));
			String line = null;
			// the first line is skipped, each following line holds one bicluster
			line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				// Incremented before the put, so the first bicluster gets key 1.
				numClusters++;
				BiCluster cluster = parseLine(line,geneNames);
				clusterIdVsCluster.put(numClusters, cluster);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		createGUI();
	}
	
	private void createGUI() {
		JFrame frame = new RegClustererOutput(numClusters, clusterIdVsCluster, instances);
		frame.setVisible(true);
		frame.toFront();
	}

	/**
	 * Lines look like "2 5 9 (2:1): 4 7 ; 11", giving condition indices, then the p and n gene
	 * counts, then p-gene row indices and, after the semicolon, n-gene row indices. For this line,
	 * parts[1] splits into "2", "1)" and the gene list; cutting off the ')' gives ngeneno 1. The
	 * conditions are [2, 5, 9], the p-genes are rows 4 and 7, and the n-gene is row 11.
	 */
	private BiCluster parseLine(String line, ArrayList<String> geneNames) {
		String[] parts = line.split("\\(");
		// 2 parts
		// parts[0] - conditions
		// parts[1] - geneexpress
		String[] geneParts = parts[1].split(":");
		// 3 parts
		String geneStr = geneParts[2].trim();
		int pgeneno = Integer.parseInt(geneParts[0]);
		int ngeneno = Integer.parseInt(geneParts[1].substring(0, geneParts[1]
				.length() - 1));
		String[] geneArr = geneStr.split(";");
		String[] pgene = null;
		// Each side's gene list is split only when its count is positive, so an empty side never
		// indexes a missing segment.
		if (pgeneno > 0)
			pgene = geneArr[0].trim().split(" ");
		String[] ngene = null;
		if (ngeneno > 0)
			ngene = geneArr[1].trim().split(" ");

		String[] condArr = parts[0].trim().split(" ");
		ArrayList<Integer> pcondList = new ArrayList<Integer>();
		ArrayList<Integer> ncondList = new ArrayList<Integer>();
		ArrayList<String> pgenes = new ArrayList<String>();
		ArrayList<String> ngenes = new ArrayList<String>();
		Dataset pdataset = new Dataset(pgeneno, condArr.length, 1);
		Dataset ndataset = new Dataset(ngeneno, condArr.length, 1);

		int cond, index;
		Instance inst;
		for (int i = 0; i < pgeneno; i++) {
			if(geneNames != null) {
				index = Integer.parseInt(pgene[i]);
				// An index outside the names list keeps the row index as the name.
				if (index >= 0 && index < geneNames.size())
					pgenes.add(geneNames.get(index));
				else
					pgenes.add(pgene[i]);
			}
			else
				pgenes.add(pgene[i]);
			for (int j = 0; j < condArr.length; j++) {
				inst = this.instances.instance(Integer.parseInt(pgene[i]));
				cond = Integer.parseInt(condArr[j]);
				// Conditions are recorded on the first gene only, so each appears once, in file
				// order.
				if (i == 0)
					pcondList.add(cond);
				// Fills set i, category j with that gene row's value for attribute cond, narrowed
				// to float.
				pdataset.set(i, j, 0, (float) inst.value(cond));
			}
		}
		for (int i = 0; i < ngeneno; i++) {
			if(geneNames != null) {
				index = Integer.parseInt(ngene[i]);
				if (index >= 0 && index < geneNames.size())
					ngenes.add(geneNames.get(index));
				else
					ngenes.add(ngene[i]);
			}
			else
				ngenes.add(ngene[i]);
			for (int j = 0; j < condArr.length; j++) {
				inst = this.instances.instance(Integer.parseInt(ngene[i]));
				cond = Integer.parseInt(condArr[j]);
				if (i == 0)
					ncondList.add(cond);
				ndataset.set(i, j, 0, (float) inst.value(cond));
			}
		}

		BiCluster cluster = new BiCluster();
		cluster.setNConditions(ncondList);
		cluster.setPConditions(pcondList);
		cluster.setNDataset(ndataset);
		cluster.setPDataset(pdataset);
		cluster.setNgeneNames(ngenes);
		cluster.setPgeneNames(pgenes);
		return cluster;
	}
}
