package tw.edu.pelnovio.act;
